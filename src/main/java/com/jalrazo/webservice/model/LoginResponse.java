/*
 * Holds the outcome of a login call: the status in result and, on success, the signed-in user.
 */
package com.jalrazo.webservice.model;

/**
 * When built by LoginResponseDeserializer, user stays null unless the result is SUCCESS and "data"
 * is an object.
 */
public class LoginResponse {

	private Result result;
	private User user;

	public Result
			getResult() {
		return result;
	}

	public void
			setResult(Result result) {
		this.result = result;
	}

	public User
			getUser() {
		return user;
	}

	public void
			setUser(User user) {
		this.user = user;
	}

}
