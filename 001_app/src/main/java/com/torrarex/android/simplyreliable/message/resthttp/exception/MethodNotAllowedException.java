package com.torrarex.android.simplyreliable.message.resthttp.exception;

/**
 * Exception class, thrown for the response type 405.
 * This class can be used to help the application handle error responses.
 */
public class MethodNotAllowedException extends RuntimeException {

	/**
	 * Version ID
	 */
	public static final long serialVersionUID = 1L;

	/**
	 * Unchecked, unlike the other status exceptions here, so callers need not declare it.
	 */
	public MethodNotAllowedException(String string) {
		super(string);
	}

}
