/*
 * Maps a tip-by-date reply into a TipByDateResponse using one shared Gson from GsonUtil. The whole
 * reply becomes a Result, the "data" object becomes a TipByDate, and each object in the "question"
 * array becomes a QuetionByDate. The three parts are read independently, so a reply may fill any
 * mix of them.
 */
package com.jalrazo.webservice.deserislizers.date;

import com.jalrazo.utility.GsonUtil;
import com.jalrazo.webservice.model.Result;
import com.jalrazo.webservice.model.date.QuetionByDate;
import com.jalrazo.webservice.model.date.TipByDate;
import com.jalrazo.webservice.model.date.TipByDateResponse;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.in.intellicode.utility.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TipByDateResponseDeserializer implements JsonDeserializer<TipByDateResponse>{

    @Override
    public TipByDateResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        TipByDateResponse tipByDateResponse = new TipByDateResponse();

        Gson gson = GsonUtil.getInstance().getGson();

        // The status is read from the top level of the reply, the same object whose "data" and
        // "question" keys are read below.
        Result result = gson.fromJson(json, Result.class);

        tipByDateResponse.setResult(result);

        Logger.trace("TipByDateResponseDeserializer");

        // Unlike the login and sign-up readers, this one parses the tip whatever the Result says,
        // so an ERROR reply that still carries "data" yields a tip.
        if(jsonObject.has("data") && !jsonObject.get("data").isJsonNull() && jsonObject.get("data").isJsonObject()){
            Logger.trace("TipByDateResponse des");
            JsonObject dataJsonObject = jsonObject.get("data").getAsJsonObject();
            TipByDate tipByDate = gson.fromJson(dataJsonObject, TipByDate.class);
            tipByDateResponse.setTip(tipByDate);
        }

        if(jsonObject.has("question") && !jsonObject.get("question").isJsonNull() && jsonObject.get("question").isJsonArray()){
            Logger.trace("TipByDateResponse question des");
            JsonArray questionsJsonArray = jsonObject.get("question").getAsJsonArray();

            // An empty "question" array leaves setQuetions uncalled, the same as a missing key.
            if(questionsJsonArray != null && questionsJsonArray.size() >= 1){
                List<QuetionByDate> quetionByDates = new ArrayList<>();
                for(int index = 0; index < questionsJsonArray.size(); index++){
                    // Every element must be an object, and a null or primitive entry throws from
                    // getAsJsonObject and fails the whole reply.
                    JsonObject questionJsonObject = questionsJsonArray.get(index).getAsJsonObject();
                    QuetionByDate quetionByDate = gson.fromJson(questionJsonObject, QuetionByDate.class);
                    quetionByDates.add(quetionByDate);
                }
                tipByDateResponse.setQuetions(quetionByDates);
            }
        }
        return tipByDateResponse;
    }
}
