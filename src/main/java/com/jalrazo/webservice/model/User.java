/*
 * A plain holder for a user's profile text. It is filled by UserDeserializer from service answers,
 * and by the first sign-up step from the form.
 */
package com.jalrazo.webservice.model;

/**
 * The signed-in user. Field names are the JSON keys UserDeserializer reads, so plain Gson
 * serialization writes the same keys. photo is the photo's file name under Constant.BASE_PHOTO_URL,
 * null when there is none. password is only carried from the first sign-up step to the second.
 */
public class User {

	private String userID;
	private String firstName;
	private String lastName;
	private String emailID;
	/**
	 * This key is not among those UserDeserializer reads, so a User built from a response always
	 * has a null password.
	 */
	private String password;
	/**
	 * Kept as given: dd-MM-yyyy text when it comes from the sign-up picker, otherwise whatever
	 * string the service returned.
	 */
	private String dateOfBirth;
	private String contactNo;
	/**
	 * address and pincode have setters but no getters, so they can be set here but not read back
	 * through this class.
	 */
	private String address;
	private String pincode;
	private String city;
	private String gender;
	private String photo;

	public String
			getUserID() {
		return userID;
	}

	public void
			setUserID(String userID) {
		this.userID = userID;
	}

	public String
			getFirstName() {
		return firstName;
	}

	public void
			setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String
			getLastName() {
		return lastName;
	}

	public void
			setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String
			getEmailID() {
		return emailID;
	}

	public void
			setEmailID(String emailID) {
		this.emailID = emailID;
	}

	public String
			getPassword() {
		return password;
	}

	public void
			setPassword(String password) {
		this.password = password;
	}

	public String
			getDateOfBirth() {
		return dateOfBirth;
	}

	public void
			setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public String
			getContactNo() {
		return contactNo;
	}

	public void
			setContactNo(String contactNo) {
		this.contactNo = contactNo;
	}

	public void
			setAddress(String address) {
		this.address = address;
	}

	public void
			setPincode(String pincode) {
		this.pincode = pincode;
	}

	public String
			getCity() {
		return city;
	}

	public void
			setCity(String city) {
		this.city = city;
	}

	public String
			getGender() {
		return gender;
	}

	public void
			setGender(String gender) {
		this.gender = gender;
	}

	public String
			getPhoto() {
		return photo;
	}

	public void
			setPhoto(String photo) {
		this.photo = photo;
	}

}
