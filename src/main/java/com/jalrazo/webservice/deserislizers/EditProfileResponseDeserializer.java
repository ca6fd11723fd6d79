/*
 * Turns an edit-profile reply into an EditProfileResponse. The whole reply is mapped to a Result
 * through the shared Gson from GsonUtil. Only when that Result reports SUCCESS is the "data"
 * object mapped to a User and attached.
 */
package com.jalrazo.webservice.deserislizers;

import com.jalrazo.utility.GsonUtil;
import com.jalrazo.webservice.model.EditProfileResponse;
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

public class EditProfileResponseDeserializer implements JsonDeserializer<EditProfileResponse>{
    @Override
    public EditProfileResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        EditProfileResponse editProfileResponse = new EditProfileResponse();
        JsonObject jsonObject = json.getAsJsonObject();

        Gson gson = GsonUtil.getInstance().getGson();

        // The full reply, not a sub-object, is passed in, so the status fields are read from the
        // top level alongside "data".
        Result result = gson.fromJson(json, Result.class);
        editProfileResponse.setResult(result);

        if(result.getResultEnum() == ResultEnum.SUCCESS){
            // A missing, JSON null or non-object "data" leaves the user unset rather than failing.
            if(jsonObject.has("data") && !jsonObject.get("data").isJsonNull() && jsonObject.get("data").isJsonObject()){
                User user = gson.fromJson(jsonObject.get("data").getAsJsonObject(), User.class);
                editProfileResponse.setUser(user);
            }
        }

        return editProfileResponse;
    }
}
