/*
 * Holder filled by SubscriptionResponseDeserializer. The subscription stays null unless the result
 * is SUCCESS and "data" is a JSON object.
 */
package com.jalrazo.webservice.model;

public class SubscriptionResponse {

	private Result result;
	private Subscription subscription;

	public Result
			getResult() {
		return result;
	}

	public void
			setResult(Result result) {
		this.result = result;
	}

	public Subscription
			getSubscription() {
		return subscription;
	}

	public void
			setSubscription(Subscription subscription) {
		this.subscription = subscription;
	}
}
