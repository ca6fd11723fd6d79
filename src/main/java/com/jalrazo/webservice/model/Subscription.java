/*
 * A plain holder for one subscription record. It has getters for id, user and date, and setters
 * for every field.
 */
package com.jalrazo.webservice.model;

/**
 * A recorded subscription, as SubscriptionDeserializer reads it. Every field is kept as text.
 */
public class Subscription {

	private String id;
	private String userId;
	private String date;
	/**
	 * transaction, noOfMonth and currentDate have setters but no getters, so they can be stored
	 * here but not read back through this class.
	 */
	private String transaction;
	private String noOfMonth;
	private String currentDate;

	public String
			getId() {
		return id;
	}

	public void
			setId(String id) {
		this.id = id;
	}

	public String
			getUserId() {
		return userId;
	}

	public void
			setUserId(String userId) {
		this.userId = userId;
	}

	public String
			getDate() {
		return date;
	}

	public void
			setDate(String date) {
		this.date = date;
	}

	public void
			setTransaction(String transaction) {
		this.transaction = transaction;
	}

	public void
			setNoOfMonth(String noOfMonth) {
		this.noOfMonth = noOfMonth;
	}

	public void
			setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}

}
