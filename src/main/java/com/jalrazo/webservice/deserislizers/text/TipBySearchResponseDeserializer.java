/*
 * Turns a search reply into a TipsBySearchResponse. The reply is read as a Result, then each
 * element of the "data" array is mapped to a TipByDate through the shared Gson. Unlike the
 * subscription reader, the list is filled whatever the result status.
 */
package com.jalrazo.webservice.deserislizers.text;

import com.jalrazo.utility.GsonUtil;
import com.jalrazo.webservice.model.Result;
import com.jalrazo.webservice.model.date.TipByDate;
import com.jalrazo.webservice.model.text.TipsBySearchResponse;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

public class TipBySearchResponseDeserializer implements JsonDeserializer<TipsBySearchResponse> {
	@Override
	public TipsBySearchResponse
			deserialize(JsonElement pJsonElement,
						java.lang.reflect.Type pType,
						JsonDeserializationContext pJsonDeserializationContext) throws JsonParseException {

		JsonObject jsonObject = pJsonElement.getAsJsonObject();
		TipsBySearchResponse tipsBySearchResponse = new TipsBySearchResponse();
		Gson gson = GsonUtil.getInstance().getGson();

		Result result = gson.fromJson(pJsonElement, Result.class);
		tipsBySearchResponse.setResult(result);

		// When "data" is missing, JSON null, not an array or empty, tipByDates stays null.
		if (!jsonObject.has("data") || jsonObject.get("data").isJsonNull()) {

		} else {
			if (jsonObject.get("data").isJsonArray()) {
				JsonArray jsonArray = jsonObject.get("data").getAsJsonArray();

				// An empty array leaves the list unset, so callers see the same null for [] as for
				// a missing key.
				if (jsonArray == null || jsonArray.size() < 1) {
					// no tips found; the list stays unset
				} else {
					List<TipByDate> tipByDates = new ArrayList<TipByDate>();

					for (int i = 0; i < jsonArray.size(); i++) {

						// Every element must be a JSON object. On a primitive or nested array,
						// getAsJsonObject throws IllegalStateException, which aborts the whole
						// parse.
						TipByDate tipByDate = gson.fromJson(jsonArray.get(i).getAsJsonObject(),
								TipByDate.class);
						tipByDates.add(tipByDate);
					}
					tipsBySearchResponse.setTipByDates(tipByDates);
				}
			}
		}

		return tipsBySearchResponse;

	}
}
