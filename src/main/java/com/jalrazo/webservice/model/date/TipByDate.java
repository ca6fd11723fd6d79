/*
 * Holds one dated tip as plain strings plus an optional nested operation. Every field is read and
 * written only through getters and setters, with no checks, so any field may be null until it is
 * set.
 */
package com.jalrazo.webservice.model.date;

/**
 * One tip. url is the file name of its image, video or audio; operationByDate is null when
 * the answer carried no operation.
 */
public class TipByDate {

	private String id;
	private String type;
	private String url;
	private String thumbUrl;
	private String message;
	/**
	 * The date is kept as text with no format enforced here, so any parsing is up to the readers.
	 */
	private String date;
	private OperationByDate operationByDate;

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

	public OperationByDate
			getOperationByDate() {
		return operationByDate;
	}

	public void
			setOperationByDate(OperationByDate operationByDate) {
		this.operationByDate = operationByDate;
	}

}
