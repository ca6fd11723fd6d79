/*
 * Builds a QuetionByDate from one question object. Scalar fields are copied as strings when
 * present and not JSON null. An "answer" array is turned, element by element, into a list of
 * AnswerByDate through the shared Gson from GsonUtil, and the list keeps the array's order.
 */
package com.jalrazo.webservice.deserislizers.date;

import com.jalrazo.utility.GsonUtil;
import com.jalrazo.webservice.model.date.AnswerByDate;
import com.jalrazo.webservice.model.date.QuetionByDate;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class QuestionByDateDeserializer implements JsonDeserializer<QuetionByDate>{

    @Override
    public QuetionByDate deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        QuetionByDate quetionByDate = new QuetionByDate();

        if(jsonObject.has("questionID") && !jsonObject.get("questionID").isJsonNull()){
            quetionByDate.setId(jsonObject.get("questionID").getAsString());
        }

        if((jsonObject.has("userID") && !jsonObject.get("userID").isJsonNull())){
            quetionByDate.setUserId(jsonObject.get("userID").getAsString());
        }

        if((jsonObject.has("tipID") && !jsonObject.get("tipID").isJsonNull())){
            quetionByDate.setTipId(jsonObject.get("tipID").getAsString());
        }

        if((jsonObject.has("type") && !jsonObject.get("type").isJsonNull())){
            quetionByDate.setType(jsonObject.get("type").getAsString());
        }

        if((jsonObject.has("url") && !jsonObject.get("url").isJsonNull())){
            quetionByDate.setUrl(jsonObject.get("url").getAsString());
        }

        if((jsonObject.has("thumb_url") && !jsonObject.get("thumb_url").isJsonNull())){
            quetionByDate.setThumbUrl(jsonObject.get("thumb_url").getAsString());
        }

        if(jsonObject.has("message") && !jsonObject.get("message").isJsonNull()){
            quetionByDate.setMessage(jsonObject.get("message").getAsString());
        }

        // The date is taken from "currentDate", matching the key the answer and tip readers use.
        if((jsonObject.has("currentDate") && !jsonObject.get("currentDate").isJsonNull())){
            quetionByDate.setDate(jsonObject.get("currentDate").getAsString());
        }

        // Only a JSON array is accepted, so an "answer" given as a single object or a string is
        // skipped rather than wrapped into a list.
        if((jsonObject.has("answer") && !jsonObject.get("answer").isJsonNull() && jsonObject.get("answer").isJsonArray())){
            JsonArray answerJsonArray = jsonObject.get("answer").getAsJsonArray();
            // An empty array, like a missing one, leaves setAnswerByDates uncalled, so an empty
            // list is never stored.
            if(answerJsonArray != null && answerJsonArray.size() >= 1){
                Gson gson = GsonUtil.getInstance().getGson();
                List<AnswerByDate> answerByDates = new ArrayList<>();

                for(int index = 0; index < answerJsonArray.size(); index++){
                    // Each element must be an object. A null or primitive entry makes
                    // getAsJsonObject throw and aborts the whole question; for example, [{...}, 5]
                    // fails on index 1.
                    AnswerByDate answerByDate = gson.fromJson(answerJsonArray.get(index).getAsJsonObject(), AnswerByDate.class);
                    answerByDates.add(answerByDate);
                }
                // The list is set once, after every element is parsed, so a failure partway never
                // leaves a half-filled list on the question.
                quetionByDate.setAnswerByDates(answerByDates);
            }
        }
        return quetionByDate;
    }
}
