/*
 * Reads a per-item operation record into an OperationByDate. IDs are copied as strings, the
 * "isLike" and "isHug" flags become booleans, and "rating" becomes a float when it parses. Each
 * key is optional, and a missing or JSON null one leaves the property unset.
 */
package com.jalrazo.webservice.deserislizers.date;

import com.jalrazo.webservice.model.date.OperationByDate;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.in.intellicode.utility.Logger;

import java.lang.reflect.Type;

public class OperationByDateDeserializer implements JsonDeserializer<OperationByDate>{

    @Override
    public OperationByDate deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        OperationByDate operationByDate = new OperationByDate();
        Logger.trace("Operation Dec");

        if(jsonObject.has("operationID") && !jsonObject.get("operationID").isJsonNull()){
            operationByDate.setId(jsonObject.get("operationID").getAsString());
        }
        if(jsonObject.has("tipID") && !jsonObject.get("tipID").isJsonNull()){
            operationByDate.setTipId(jsonObject.get("tipID").getAsString());
        }
        if(jsonObject.has("userID") && !jsonObject.get("userID").isJsonNull()){
            operationByDate.setUserId(jsonObject.get("userID").getAsString());
        }
        if(jsonObject.has("isLike") && !jsonObject.get("isLike").isJsonNull()){
            Logger.trace("Operation Dec isLike : "+jsonObject.get("isLike").getAsString());
            // Only the text "1" counts as true, so 1 or "1" gives true while 0, "true" or "yes"
            // give false.
            if(jsonObject.get("isLike").getAsString().equalsIgnoreCase("1")){
                Logger.trace("isLikeTrue");
                operationByDate.setIsLike(true);
            }else{
                Logger.trace("isLikeFalse");
                operationByDate.setIsLike(false);
            }
        }

        // Same rule as isLike: a flag that is present is always set, true for "1" and false for
        // any other value.
        if(jsonObject.has("isHug") && !jsonObject.get("isHug").isJsonNull()){
            Logger.trace("isHug");
            if(jsonObject.get("isHug").getAsString().equalsIgnoreCase("1")){
                Logger.trace("isHug true");
                operationByDate.setIsHug(true);
            }else{
                Logger.trace("isHug false");
                operationByDate.setIsHug(false);
            }
        }

        if(jsonObject.has("rating") && !jsonObject.get("rating").isJsonNull()){
            Logger.trace("rating : "+jsonObject.get("rating").getAsString());
            // An empty string skips parsing, so "" leaves the rating unset rather than raising an
            // exception.
            if(!jsonObject.get("rating").getAsString().isEmpty()){
                try
                {
                    // For example, "4.5" gives 4.5f, while a value like "good" throws
                    // NumberFormatException, which is logged and swallowed so the rest of the
                    // record is still returned.
                    operationByDate.setRating(Float.parseFloat(jsonObject.get("rating").getAsString()));
                }catch (NumberFormatException e){
                    Logger.trace("Rating Number Format Exception : "+e.getLocalizedMessage());
                }
            }
        }
        return operationByDate;
    }
}
