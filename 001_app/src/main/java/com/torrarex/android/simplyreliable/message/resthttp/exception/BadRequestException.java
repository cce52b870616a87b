package com.torrarex.android.simplyreliable.message.resthttp.exception;

/**
 * Exception class, thrown for the response type 400.
 * This class can be used to help the application handle error responses.
 */
public class BadRequestException extends Exception {
	/**
	 * Version ID
	 */
	public static final long serialVersionUID = 1L;

	/**
	 * The path argument becomes the message, so getMessage returns that path unchanged.
	 */
	public BadRequestException(String path) {

		super(path);
	}
}
