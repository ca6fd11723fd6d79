/*
 * Maps a login reply to a LoginResponse in two steps. The whole reply becomes a Result via the
 * shared Gson from GsonUtil, and the "data" object becomes a User only if that Result is SUCCESS.
 */
package com.jalrazo.webservice.deserislizers;

import com.jalrazo.utility.GsonUtil;
import com.jalrazo.webservice.model.LoginResponse;
import com.jalrazo.webservice.model.Result;
import com.jalrazo.webservice.model.ResultEnum;
import com.jalrazo.webservice.model.User;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class LoginResponseDeserializer implements JsonDeserializer<LoginResponse> {

    @Override
    public LoginResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        LoginResponse loginResponse = new LoginResponse();
        JsonObject jsonObject = json.getAsJsonObject();
        Gson gson = GsonUtil.getInstance().getGson();

        Result result = gson.fromJson(json, Result.class);
        loginResponse.setResult(result);

        // An ERROR status, or a status that was never set, skips the user, so setUser is never
        // called for a failed login.
        if(result.getResultEnum() == ResultEnum.SUCCESS){
            // Each of the three checks guards the later call, since getAsJsonObject throws on a
            // JSON null or primitive "data".
            if(jsonObject.has("data") && !jsonObject.get("data").isJsonNull() && jsonObject.get("data").isJsonObject()){
                User user = gson.fromJson(jsonObject.get("data").getAsJsonObject(), User.class);
                loginResponse.setUser(user);
            }
        }
        return loginResponse;
    }
}
