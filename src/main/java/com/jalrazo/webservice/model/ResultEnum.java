/*
 * Status values a Result can carry. The subscription reader reads data only on SUCCESS.
 */
package com.jalrazo.webservice.model;

public enum ResultEnum{
	SUCCESS, ERROR
}
