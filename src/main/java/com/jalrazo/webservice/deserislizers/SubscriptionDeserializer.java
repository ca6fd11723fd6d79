/*
 * Builds a Subscription by copying six reply fields one by one as strings, with no nested mapping.
 * Each field is set only when its key is present and not JSON null, so an absent key leaves the
 * matching property at whatever Subscription starts with.
 */
package com.jalrazo.webservice.deserislizers;

import com.jalrazo.webservice.model.Subscription;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class SubscriptionDeserializer implements JsonDeserializer<Subscription>{

    @Override
    public Subscription deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        Subscription subscription = new Subscription();
        // getAsString converts numbers too, so an ID sent as 42 is stored as "42"; an object value
        // would throw instead.
        if(jsonObject.has("subscriptionID") && !jsonObject.get("subscriptionID").isJsonNull()){
            subscription.setId(jsonObject.get("subscriptionID").getAsString());
        }
        if(jsonObject.has("userID") && !jsonObject.get("userID").isJsonNull()){
            subscription.setUserId(jsonObject.get("userID").getAsString());
        }
        if(jsonObject.has("subscriptionDate") && !jsonObject.get("subscriptionDate").isJsonNull()){
            subscription.setDate(jsonObject.get("subscriptionDate").getAsString());
        }
        if(jsonObject.has("transaction") && !jsonObject.get("transaction").isJsonNull()){
            subscription.setTransaction(jsonObject.get("transaction").getAsString());
        }
        // The month count stays a string here, with no parsing or range check, so "abc" is stored
        // as is.
        if(jsonObject.has("noOfMonth") && !jsonObject.get("noOfMonth").isJsonNull()){
            subscription.setNoOfMonth(jsonObject.get("noOfMonth").getAsString());
        }
        if(jsonObject.has("currentDate") && !jsonObject.get("currentDate").isJsonNull()){
            subscription.setCurrentDate(jsonObject.get("currentDate").getAsString());
        }
        return subscription;
    }
}
