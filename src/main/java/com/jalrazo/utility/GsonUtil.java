/*
 * Builds one shared Gson that decodes the web service's answer types through custom deserializers
 * registered per model class, and wraps parsing so that an absent or malformed answer comes back
 * as null. Callers reach it through getInstance, which creates it on the first call and keeps it
 * in a static field for the rest of the process. hasProperty treats a key holding JSON null the
 * same as a missing key.
 */
package com.jalrazo.utility;

import com.jalrazo.webservice.deserislizers.LoginResponseDeserializer;
import com.jalrazo.webservice.deserislizers.ResultDeserializer;
import com.jalrazo.webservice.deserislizers.SubscriptionDeserializer;
import com.jalrazo.webservice.deserislizers.UserDeserializer;
import com.jalrazo.webservice.deserislizers.date.AnswerByDateDeserializer;
import com.jalrazo.webservice.deserislizers.date.OperationByDateDeserializer;
import com.jalrazo.webservice.deserislizers.date.QuestionByDateDeserializer;
import com.jalrazo.webservice.deserislizers.date.TipByDateDeserializer;
import com.jalrazo.webservice.deserislizers.date.TipByDateResponseDeserializer;
import com.jalrazo.webservice.deserislizers.text.SubscriptionResponseDeserializer;
import com.jalrazo.webservice.deserislizers.text.TipBySearchResponseDeserializer;
import com.jalrazo.webservice.model.LoginResponse;
import com.jalrazo.webservice.model.Result;
import com.jalrazo.webservice.model.Subscription;
import com.jalrazo.webservice.model.SubscriptionResponse;
import com.jalrazo.webservice.model.User;
import com.jalrazo.webservice.model.date.AnswerByDate;
import com.jalrazo.webservice.model.date.OperationByDate;
import com.jalrazo.webservice.model.date.QuetionByDate;
import com.jalrazo.webservice.model.date.TipByDate;
import com.jalrazo.webservice.model.date.TipByDateResponse;
import com.jalrazo.webservice.model.text.TipsBySearchResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.in.intellicode.utility.Logger;

public class GsonUtil {

	private Gson gson;
	
	/**
	 * Public, so code can read or replace it directly; getInstance only builds a new one while it
	 * is null.
	 */
	public static GsonUtil instance;
	
	public static GsonUtil getInstance() {
		if(instance == null) {
			instance = new GsonUtil();
		}
		return instance;
	}

	/**
	 * Each registerTypeAdapter maps one model class to its deserializer, which Gson then uses
	 * whenever that class is requested, at top level or through a deserialization context.
	 */
	private GsonUtil() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(LoginResponse.class, new LoginResponseDeserializer());
		gsonBuilder.registerTypeAdapter(Result.class, new ResultDeserializer());
		gsonBuilder.registerTypeAdapter(User.class, new UserDeserializer());
		
		gsonBuilder.registerTypeAdapter(TipByDateResponse.class, new TipByDateResponseDeserializer());
		gsonBuilder.registerTypeAdapter(TipByDate.class, new TipByDateDeserializer());
		gsonBuilder.registerTypeAdapter(QuetionByDate.class, new QuestionByDateDeserializer());
		gsonBuilder.registerTypeAdapter(OperationByDate.class, new OperationByDateDeserializer());
		gsonBuilder.registerTypeAdapter(AnswerByDate.class, new AnswerByDateDeserializer());
		
		gsonBuilder.registerTypeAdapter(TipsBySearchResponse.class, new TipBySearchResponseDeserializer());
		
		gsonBuilder.registerTypeAdapter(SubscriptionResponse.class, new SubscriptionResponseDeserializer());
		gsonBuilder.registerTypeAdapter(Subscription.class, new SubscriptionDeserializer());
		
		// The registrations are fixed once create runs, so any new adapter has to be added above
		// this call.
		gson = gsonBuilder.create();
	}
	
	/**
	 * Gives the configured instance directly; its fromJson throws on malformed input, unlike the
	 * wrapper below.
	 */
	public Gson getGson() {
		return gson;
	}

	/**
	 * Reads a web service answer. Gives null for no answer and for one that is not the expected JSON
	 * (an error page, say), so callers treat both alike.
	 */
	public <T> T fromJson(String json, Class<T> classOfT) {
		try {
			// Gson itself returns null for a null string, so that case reaches the caller as null
			// without an exception.
			return gson.fromJson(json, classOfT);
		} catch (JsonParseException | IllegalStateException e) {
			Logger.trace("Not a JSON answer : " + e.getMessage());
			return null;
		}
	}

	public boolean hasProperty(JsonObject obj, String propertyName) {
		// True only when the key exists and its value is not JSON null, so {"a":null} gives false
		// for "a" just as {} does.
		return obj.has(propertyName) && !obj.get(propertyName).isJsonNull();
	}
}
