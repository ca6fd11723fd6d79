/*
 * A plain holder for one answer. The optional OperationByDate, holding the user's reactions, is
 * nested inside it, and every other field is text. questionId has a setter but no getter, so an
 * answer cannot report its question through this class.
 */
package com.jalrazo.webservice.model.date;

/**
 * One answer to a question; operationByDate is null when the answer carried no operation.
 */
public class AnswerByDate {

	private String id;
	private String userId;
	private String questionId;
	private String type;
	private String url;
	private String thumbUrl;
	private String message;
	private String date;
	/**
	 * Null when there is no operation, so check it before calling isLike, isHug or getRating.
	 */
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
			getUserId() {
		return userId;
	}

	public void
			setUserId(String userId) {
		this.userId = userId;
	}

	public void
			setQuestionId(String questionId) {
		this.questionId = questionId;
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
