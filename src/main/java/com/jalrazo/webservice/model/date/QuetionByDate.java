/*
 * A plain holder for one question and its answers. It has the question's own text fields plus a
 * list of AnswerByDate, each of which may carry an OperationByDate.
 */
package com.jalrazo.webservice.model.date;

import java.util.List;

/**
 * One question with its answers. A queued question is also stored as plain Gson JSON in
 * Upload.response. answerByDates stays null when there are no answers.
 */
public class QuetionByDate {

	/**
	 * The identifiers are strings, so compare them with equals rather than ==.
	 */
	private String id;
	private String userId;
	private String tipId;
	private String type;
	private String url;
	private String thumbUrl;
	private String message;
	private String date;
	/**
	 * The setter stores the list as passed, without copying it, and the getter returns that same
	 * list. Changes made through getAnswerByDates therefore show up in this object. Check for null
	 * before iterating.
	 */
	private List<AnswerByDate> answerByDates;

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
			getTipId() {
		return tipId;
	}

	public void
			setTipId(String tipId) {
		this.tipId = tipId;
	}

	public String
			getType() {
		return type;
	}

	public void
			setType(String type) {
		this.type = type;
	}

	public String
			getUrl() {
		return url;
	}

	public void
			setUrl(String url) {
		this.url = url;
	}

	public String
			getThumbUrl() {
		return thumbUrl;
	}

	public void
			setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String
			getMessage() {
		return message;
	}

	public void
			setMessage(String message) {
		this.message = message;
	}

	public String
			getDate() {
		return date;
	}

	public void
			setDate(String date) {
		this.date = date;
	}

	public List<AnswerByDate>
			getAnswerByDates() {
		return answerByDates;
	}

	public void
			setAnswerByDates(List<AnswerByDate> answerByDates) {
		this.answerByDates = answerByDates;
	}

}
