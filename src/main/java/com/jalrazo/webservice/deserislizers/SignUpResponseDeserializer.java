/*
 * Converts a sign-up reply into a SignUpResponse. The shared Gson from GsonUtil maps the whole
 * reply to a Result, and a User is built from the "data" object only for a SUCCESS status.
 */
package com.jalrazo.webservice.deserislizers;

import com.jalrazo.utility.GsonUtil;
import com.jalrazo.webservice.model.Result;
import com.jalrazo.webservice.model.ResultEnum;
import com.jalrazo.webservice.model.SignUpResponse;
import com.jalrazo.webservice.model.User;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class SignUpResponseDeserializer implements JsonDeserializer<SignUpResponse>{

    @Override
    public SignUpResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        SignUpResponse signUpResponse = new SignUpResponse();
        JsonObject jsonObject = json.getAsJsonObject();
        Gson gson = GsonUtil.getInstance().getGson();

       Result result = gson.fromJson(json, Result.class);
        signUpResponse.setResult(result);

        // On an ERROR status the "data" field is ignored even if it is present, so the response
        // carries only the Result.
        if(result.getResultEnum()== ResultEnum.SUCCESS){
            // A "data" that is missing, JSON null or not an object also leaves the user unset
            // instead of throwing.
            if(jsonObject.has("data") && !jsonObject.get("data").isJsonNull() && jsonObject.get("data").isJsonObject()){
                User user = gson.fromJson(jsonObject.get("data").getAsJsonObject(), User.class);
                signUpResponse.setUser(user);
            }
        }

        return signUpResponse;
    }
}
