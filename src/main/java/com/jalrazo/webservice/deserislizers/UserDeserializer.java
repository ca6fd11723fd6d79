/*
 * Maps a user JSON object onto a User, field by field. Each of the eleven keys is checked for
 * presence and non-null before it is read with getAsString. Numbers and booleans therefore arrive
 * in their text form. Keys not listed here, password among them, are ignored.
 */
package com.jalrazo.webservice.deserislizers;

import com.jalrazo.webservice.model.User;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Copies each user field as a string. "photo" is the photo's file name under BASE_PHOTO_URL. A key
 * that is absent or JSON null leaves its field unset.
 */
public class UserDeserializer implements JsonDeserializer<User>{

    @Override
    public User deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsJsonObject throws if the element is not an object, so the element passed in must be
        // the user object itself.
        JsonObject jsonObject = json.getAsJsonObject();
        User user = new User();
        // Both checks are needed: has() is true for an explicit JSON null, and getAsString on a
        // JsonNull throws.
        if(jsonObject.has("userID") && !jsonObject.get("userID").isJsonNull()){
            // A numeric id such as 42 becomes the string "42".
            user.setUserID(jsonObject.get("userID").getAsString());
        }
        if(jsonObject.has("firstName") && !jsonObject.get("firstName").isJsonNull()){
            user.setFirstName(jsonObject.get("firstName").getAsString());
        }
        if(jsonObject.has("lastName") && !jsonObject.get("lastName").isJsonNull()){
            user.setLastName(jsonObject.get("lastName").getAsString());
        }
        if(jsonObject.has("emailID") && !jsonObject.get("emailID").isJsonNull()){
            user.setEmailID(jsonObject.get("emailID").getAsString());
        }
        if(jsonObject.has("dateOfBirth") && !jsonObject.get("dateOfBirth").isJsonNull()){
            user.setDateOfBirth(jsonObject.get("dateOfBirth").getAsString());
        }
        if(jsonObject.has("contactNo") && !jsonObject.get("contactNo").isJsonNull()){
            user.setContactNo(jsonObject.get("contactNo").getAsString());
        }
        if(jsonObject.has("address") && !jsonObject.get("address").isJsonNull()){
            user.setAddress(jsonObject.get("address").getAsString());
        }
        if(jsonObject.has("pincode") && !jsonObject.get("pincode").isJsonNull()){
            user.setPincode(jsonObject.get("pincode").getAsString());
        }
        if(jsonObject.has("city") && !jsonObject.get("city").isJsonNull()){
            user.setCity(jsonObject.get("city").getAsString());
        }
        if(jsonObject.has("gender") && !jsonObject.get("gender").isJsonNull()){
            user.setGender(jsonObject.get("gender").getAsString());
        }
        if(jsonObject.has("photo") && !jsonObject.get("photo").isJsonNull()){
            user.setPhoto(jsonObject.get("photo").getAsString());
        }
        // A User is returned even for an empty object; all of its fields are then null.
        return user;
    }
}
