/*
 * A plain holder for the status code, as an enum, and the server's message text.
 */
package com.jalrazo.webservice.model;

/**
 * The status of a web service answer, built by ResultDeserializer from "result" and "message".
 * resultEnum stays null for a code other than 0 or 1.
 */
public class Result {

	/**
	 * Compare this with == against a ResultEnum constant: that works on null, while calling a
	 * method on a null value throws.
	 */
	private ResultEnum resultEnum;
	private String responseMessage;

	public ResultEnum
			getResultEnum() {
		return resultEnum;
	}

	public void
			setResultEnum(ResultEnum resultEnum) {
		this.resultEnum = resultEnum;
	}

	public String
			getResponseMessage() {
		return responseMessage;
	}

	public void
			setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

}
