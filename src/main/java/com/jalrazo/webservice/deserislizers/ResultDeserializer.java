/*
 * Reads the status envelope of a reply into a Result. A "result" code of 0 or 1 selects ERROR or
 * SUCCESS, and a "message" string becomes the response message. Each field is optional and is
 * skipped when absent or JSON null.
 */
package com.jalrazo.webservice.deserislizers;

import com.jalrazo.webservice.model.Result;
import com.jalrazo.webservice.model.ResultEnum;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.in.intellicode.utility.Logger;

import java.lang.reflect.Type;

public class ResultDeserializer implements JsonDeserializer<Result>{

    @Override
    public Result deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        Result result = new Result();

        Logger.trace("Result De");

        if(jsonObject.has("result") && !jsonObject.get("result").isJsonNull()){
            Logger.trace("Result Result : "+jsonObject.get("result").getAsString());
            // The value is read as a string and then parsed, so both 1 and "1" give code 1; a
            // non-numeric value such as "ok" makes parseInt throw NumberFormatException out of
            // this method.
            int responseCode = Integer.parseInt(jsonObject.get("result").getAsString());
            // Codes other than 0 and 1, for example 2, match no case and leave setResultEnum
            // uncalled.
            switch (responseCode){
                case 0:
                    result.setResultEnum(ResultEnum.ERROR);
                    break;
                case 1:
                    result.setResultEnum(ResultEnum.SUCCESS);
                    break;
            }
        }

        if(jsonObject.has("message") && !jsonObject.get("message").isJsonNull()){
            Logger.trace("Result Result : "+jsonObject.get("message").getAsString());
            result.setResponseMessage(jsonObject.get("message").getAsString());
        }

        return result;
    }
}
