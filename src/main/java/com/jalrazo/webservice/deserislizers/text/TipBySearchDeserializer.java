/*
 * Copies one tip JSON object key by key onto a new TipByDate. Each key is read only when it is
 * present and not JSON null. Otherwise its setter is skipped and that field keeps its default, so
 * partial objects still parse.
 */
package com.jalrazo.webservice.deserislizers.text;

import com.jalrazo.webservice.model.date.TipByDate;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

public class TipBySearchDeserializer implements JsonDeserializer<TipByDate> {
	@Override
	public TipByDate
			deserialize(JsonElement pJsonElement,
						java.lang.reflect.Type pType,
						JsonDeserializationContext pJsonDeserializationContext) throws JsonParseException {

		JsonObject jsonObject = pJsonElement.getAsJsonObject();
		TipByDate tipByDate = new TipByDate();

		// Each key needs this has/isJsonNull guard because getAsString on a JSON null throws
		// UnsupportedOperationException. The empty branch means "leave unset".
		if (!jsonObject.has("tipID") || jsonObject.get("tipID").isJsonNull()) {
		} else {
			tipByDate.setId(jsonObject.get("tipID").getAsString());
		}

		if (!jsonObject.has("tipType") || jsonObject.get("tipType").isJsonNull()) {
		} else {
			tipByDate.setType(jsonObject.get("tipType").getAsString());
		}

		if (!jsonObject.has("uploadedFile") || jsonObject.get("uploadedFile").isJsonNull()) {
		} else {
			// The uploadedFile value becomes the tip's url. A number or boolean value is also
			// accepted, because getAsString returns its text form.
			tipByDate.setUrl(jsonObject.get("uploadedFile").getAsString());
		}

		if (!jsonObject.has("thumb_url") || jsonObject.get("thumb_url").isJsonNull()) {
		} else {
			tipByDate.setThumbUrl(jsonObject.get("thumb_url").getAsString());
		}

		if (!jsonObject.has("message") || jsonObject.get("message").isJsonNull()) {
		} else {
			tipByDate.setMessage(jsonObject.get("message").getAsString());
		}

		if (!jsonObject.has("currentDate") || jsonObject.get("currentDate").isJsonNull()) {
		} else {
			// The currentDate value is kept as the raw string, with no date parsing or format
			// check.
			tipByDate.setDate(jsonObject.get("currentDate").getAsString());
		}

		return tipByDate;
	}
}
