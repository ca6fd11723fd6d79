/*
 * A plain holder for one user's reactions to a tip or answer: two flags and a rating, identified
 * by id, tipId and userId.
 */
package com.jalrazo.webservice.model.date;

/**
 * This user's like, hug and rating of one tip or answer. The flags start false and the
 * rating 0 until set.
 */
public class OperationByDate {

	private String id;
	private String tipId;
	private String userId;
	/**
	 * The fields carry the is prefix, so the getters are isLike and isHug while the setters are
	 * setIsLike and setIsHug.
	 */
	private boolean isLike;
	private boolean isHug;
	/**
	 * A float, so a fractional rating such as 3.5 is kept as it is.
	 */
	private float rating;

	public String
			getId() {
		return id;
	}

	public void
			setId(String id) {
		this.id = id;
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
			getUserId() {
		return userId;
	}

	public void
			setUserId(String userId) {
		this.userId = userId;
	}

	public boolean
			isLike() {
		return isLike;
	}

	public void
			setIsLike(boolean isLike) {
		this.isLike = isLike;
	}

	public boolean
			isHug() {
		return isHug;
	}

	public void
			setIsHug(boolean isHug) {
		this.isHug = isHug;
	}

	public float
			getRating() {
		return rating;
	}

	public void
			setRating(float rating) {
		this.rating = rating;
	}

}
