/*
 * Builds a TipByDate from a tip object. Scalar fields are copied as strings when present and not
 * JSON null. A nested "operation" object, if any, goes through the shared Gson from GsonUtil to
 * become an OperationByDate attached to the tip.
 */
package com.jalrazo.webservice.deserislizers.date;

import com.jalrazo.utility.GsonUtil;
import com.jalrazo.webservice.model.date.OperationByDate;
import com.jalrazo.webservice.model.date.TipByDate;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.in.intellicode.utility.Logger;

import java.lang.reflect.Type;

public class TipByDateDeserializer implements JsonDeserializer<TipByDate>{

    @Override
    public TipByDate deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Logger.trace("TipByDateDeserializer");
        JsonObject jsonObject = json.getAsJsonObject();
        TipByDate tipByDate = new TipByDate();

        if(jsonObject.has("tipID") && !jsonObject.get("tipID").isJsonNull()){
            tipByDate.setId(jsonObject.get("tipID").getAsString());
        }

        // The tip's type is read from "tipType", not "type" as in the question and answer readers.
        if(jsonObject.has("tipType") && !jsonObject.get("tipType").isJsonNull()){
            tipByDate.setType(jsonObject.get("tipType").getAsString());
        }

        // The tip's URL comes from the "uploadedFile" key, while its thumbnail still uses
        // "thumb_url".
        if(jsonObject.has("uploadedFile") && !jsonObject.get("uploadedFile").isJsonNull()){
            tipByDate.setUrl(jsonObject.get("uploadedFile").getAsString());
        }

        if(jsonObject.has("thumb_url") && !jsonObject.get("thumb_url").isJsonNull()){
            tipByDate.setThumbUrl(jsonObject.get("thumb_url").getAsString());
        }

        if(jsonObject.has("message") && !jsonObject.get("message").isJsonNull()){
            tipByDate.setMessage(jsonObject.get("message").getAsString());
        }

        if(jsonObject.has("currentDate") && !jsonObject.get("currentDate").isJsonNull()){
            tipByDate.setDate(jsonObject.get("currentDate").getAsString());
        }

        // An "operation" that is missing, null or not an object leaves the tip without one;
        // without this check, a string or array here would make getAsJsonObject throw.
        if(jsonObject.has("operation") && !jsonObject.get("operation").isJsonNull() && jsonObject.get("operation").isJsonObject()){
            Logger.trace("TipByDate Des Operation inside");
            Gson gson = GsonUtil.getInstance().getGson();
            OperationByDate operationByDate = gson.fromJson(jsonObject.get("operation").getAsJsonObject(), OperationByDate.class);
            tipByDate.setOperationByDate(operationByDate);
        }
        return tipByDate;
    }
}
