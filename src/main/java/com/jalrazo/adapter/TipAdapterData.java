/*
 * Mutable row model that an adapter binds. The content fields choose what the row shows, and the
 * isUploading and isDownloading flags mark a transfer that is in progress for that row.
 */
package com.jalrazo.adapter;

import com.jalrazo.webservice.model.date.OperationByDate;

/**
 * One row of the chat list: the tip, a question or an answer. id is the tip's, question's or
 * answer's id; url is the file name of its image, video or audio. Questions show on the right
 * without like, hug and rating; operationByDate is null when the row has no marks yet.
 */
public class TipAdapterData {

	private String id;
	/**
	 * type is a free string; nothing here checks it against a fixed set of values.
	 */
	private String type;
	private String url;
	private String thumbUrl;
	private String message;
	private String date;
	private OperationByDate operationByDate;
	/**
	 * Defaults to false, so any row not marked through setIsQuestion counts as a non-question.
	 */
	private boolean isQuestion;
	/**
	 * Both transfer flags default to false and are separate fields, so nothing here stops them
	 * from being true at the same time.
	 */
	private boolean isUploading;
	private boolean isDownloading;

	/**
	 * The getters and setters store and return references as given, with no null checks, so any
	 * field may come back null if it was never set.
	 */
	public String
			getId() {
		return id;
	}

	public void
			setId(String id) {
		this.id = id;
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

	public void
			setDate(String date) {
		this.date = date;
	}

	public OperationByDate
			getOperationByDate() {
		return operationByDate;
	}

	public void
			setOperationByDate(OperationByDate operationByDate) {
		this.operationByDate = operationByDate;
	}

	public boolean
			isQuestion() {
		return isQuestion;
	}

	public void
			setIsQuestion(boolean isQuestion) {
		this.isQuestion = isQuestion;
	}

	public boolean
			isUploading() {
		return isUploading;
	}

	public void
			setIsUploading(boolean isUploading) {
		this.isUploading = isUploading;
	}

	public boolean
			isDownloading() {
		return isDownloading;
	}

	public void
			setIsDownloading(boolean isDownloading) {
		this.isDownloading = isDownloading;
	}

}
