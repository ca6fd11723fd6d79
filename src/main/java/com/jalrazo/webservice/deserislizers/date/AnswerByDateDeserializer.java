/*
 * Builds an AnswerByDate from one answer object. Scalar fields are copied as strings when present
 * and not JSON null. A nested "operation" object, if any, is then handed to the shared Gson from
 * GsonUtil to become an OperationByDate.
 */
package com.jalrazo.webservice.deserislizers.date;

import com.jalrazo.utility.GsonUtil;
import com.jalrazo.webservice.model.date.AnswerByDate;
import com.jalrazo.webservice.model.date.OperationByDate;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class AnswerByDateDeserializer implements JsonDeserializer<AnswerByDate>{

    @Override
    public AnswerByDate deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        AnswerByDate answerByDate = new AnswerByDate();

        // Each key is optional, and a missing or null key just leaves that property unset, so a
        // partial answer still deserializes.
        if(jsonObject.has("answerID") && !jsonObject.get("answerID").isJsonNull()){
            answerByDate.setId(jsonObject.get("answerID").getAsString());
        }

        if(jsonObject.has("userID") && !jsonObject.get("userID").isJsonNull()){
            answerByDate.setUserId(jsonObject.get("userID").getAsString());
        }

        if(jsonObject.has("questionID") && !jsonObject.get("questionID").isJsonNull()){
            answerByDate.setQuestionId(jsonObject.get("questionID").getAsString());
        }

        if(jsonObject.has("type") && !jsonObject.get("type").isJsonNull()){
            answerByDate.setType(jsonObject.get("type").getAsString());
        }

        if(jsonObject.has("url") && !jsonObject.get("url").isJsonNull()){
            answerByDate.setUrl(jsonObject.get("url").getAsString());
        }
        // This key is the snake-case "thumb_url" while the others are camel-case, so a rename must
        // keep the exact spelling the reply uses.
        if(jsonObject.has("thumb_url") && !jsonObject.get("thumb_url").isJsonNull()){
            answerByDate.setThumbUrl(jsonObject.get("thumb_url").getAsString());
        }
        if(jsonObject.has("message") && !jsonObject.get("message").isJsonNull()){
            answerByDate.setMessage(jsonObject.get("message").getAsString());
        }

        // The answer's date comes from the "currentDate" key, the same key the tip and question
        // readers use for their dates.
        if(jsonObject.has("currentDate") && !jsonObject.get("currentDate").isJsonNull()){
            answerByDate.setDate(jsonObject.get("currentDate").getAsString());
        }

        // The isJsonObject check comes before getAsJsonObject, so an "operation" sent as a string
        // or array is skipped instead of throwing IllegalStateException.
        if(jsonObject.has("operation") && !jsonObject.get("operation").isJsonNull() && jsonObject.get("operation").isJsonObject()){
            Gson gson = GsonUtil.getInstance().getGson();
            OperationByDate operationByDate = gson.fromJson(jsonObject.get("operation").getAsJsonObject(), OperationByDate.class);
            answerByDate.setOperationByDate(operationByDate);
        }
        return answerByDate;
    }
}
