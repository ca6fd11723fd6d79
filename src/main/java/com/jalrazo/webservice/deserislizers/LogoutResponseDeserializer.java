/*
 * Produces a LogoutResponse holding just the reply's status, mapped from the whole JSON to a
 * Result by the shared Gson from GsonUtil.
 */
package com.jalrazo.webservice.deserislizers;

import com.jalrazo.utility.GsonUtil;
import com.jalrazo.webservice.model.LogoutResponse;
import com.jalrazo.webservice.model.Result;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class LogoutResponseDeserializer implements JsonDeserializer<LogoutResponse>{

    @Override
    public LogoutResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        LogoutResponse logoutResponse = new LogoutResponse();
        Gson gson = GsonUtil.getInstance().getGson();

        // The response is returned whatever the status, and the caller reading the Result decides
        // between success and error.
        Result result = gson.fromJson(json, Result.class);
        logoutResponse.setResult(result);

        return logoutResponse;
    }
}
