/*
 * Builds a ForgotPasswordResponse that carries only the status of the reply. The whole JSON is
 * handed to the shared Gson from GsonUtil as a Result and stored, and no other field of the reply
 * is read.
 */
package com.jalrazo.webservice.deserislizers;

import com.jalrazo.utility.GsonUtil;
import com.jalrazo.webservice.model.ForgotPasswordResponse;
import com.jalrazo.webservice.model.Result;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ForgotPasswordResponseDeserializer implements JsonDeserializer<ForgotPasswordResponse> {

    @Override
    public ForgotPasswordResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ForgotPasswordResponse forgotPasswordResponse = new ForgotPasswordResponse();

        Gson gson = GsonUtil.getInstance().getGson();

        // No success check follows, so an error reply still yields a response object with its
        // Result set.
        Result result = gson.fromJson(json, Result.class);
        forgotPasswordResponse.setResult(result);
        return forgotPasswordResponse;
    }
}
