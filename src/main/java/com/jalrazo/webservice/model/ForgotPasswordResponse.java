/*
 * Wraps the status of a forgot-password request; its Result holds the code and the message.
 */
package com.jalrazo.webservice.model;

/**
 * Carries only the status; ForgotPasswordResponseDeserializer reads nothing else.
 */
public class ForgotPasswordResponse {

	private Result result;

	public Result
			getResult() {
		return result;
	}

	public void
			setResult(Result result) {
		this.result = result;
	}

}
