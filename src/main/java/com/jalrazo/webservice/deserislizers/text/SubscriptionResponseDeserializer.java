/*
 * Gson deserializer that builds a SubscriptionResponse from a web-service reply. The whole reply
 * is first mapped to a Result through the shared Gson from GsonUtil. The "data" object is mapped
 * to a Subscription only when that result is SUCCESS. A missing, JSON null or non-object "data"
 * leaves the subscription null.
 */
package com.jalrazo.webservice.deserislizers.text;

import com.jalrazo.utility.GsonUtil;
import com.jalrazo.webservice.model.Result;
import com.jalrazo.webservice.model.ResultEnum;
import com.jalrazo.webservice.model.Subscription;
import com.jalrazo.webservice.model.SubscriptionResponse;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

public class SubscriptionResponseDeserializer implements JsonDeserializer<SubscriptionResponse> {
	@Override
	public SubscriptionResponse
			deserialize(JsonElement pJsonElement,
						java.lang.reflect.Type pType,
						JsonDeserializationContext pJsonDeserializationContext) throws JsonParseException {

		SubscriptionResponse subscriptionResponse = new SubscriptionResponse();
		JsonObject jsonObject = pJsonElement.getAsJsonObject();
		Gson gson = GsonUtil.getInstance().getGson();

		// The top-level element itself is read as a Result, so the status fields sit beside "data"
		// rather than inside it.
		Result result = gson.fromJson(pJsonElement, Result.class);
		subscriptionResponse.setResult(result);

		// An ERROR reply keeps its Result, but any "data" it carries is ignored.
		if (result.getResultEnum() == ResultEnum.SUCCESS) {
			if (!jsonObject.has("data") || jsonObject.get("data").isJsonNull()) {

			} else {
				// A "data" array or primitive is skipped silently rather than raising a parse
				// error.
				if (jsonObject.get("data").isJsonObject()) {
					Subscription subscription = gson.fromJson(jsonObject.get("data").getAsJsonObject(), Subscription.class);
					subscriptionResponse.setSubscription(subscription);
				}
			}
		}

		return subscriptionResponse;
	}
}
