/*
 * Wraps the status of a logout request in a single Result field.
 */
package com.jalrazo.webservice.model;

/**
 * Carries only the status; LogoutResponseDeserializer reads nothing else.
 */
public class LogoutResponse {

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
