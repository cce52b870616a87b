package com.torrarex.android.simplyreliable.message.resthttp.exception;

/**
 * Exception class, thrown for the response type 401.
 * This class can be used to help the application handle error responses.
 */
public class UserUnauthorizedException extends Exception {
	/**
	 * Version ID
	 */
	public static final long serialVersionUID = 1L;

	public UserUnauthorizedException(String path) {
		super(path);
	}
}
