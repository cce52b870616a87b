package com.torrarex.android.simplyreliable.message.resthttp.exception;

/**
 * Exception class, thrown for the response type 500.
 * This class can be used to help the application handle error responses.
 */
public class InternalServerErrorException extends Exception {
	/**
	 * Version id
	 */
	public static final long serialVersionUID = 1L;

	/**
	 * Constructor 
	 * @param path
	 */
	public InternalServerErrorException(String path) {
		// The path argument becomes the message, so getMessage returns exactly that path string.
		super(path);
	}

}
