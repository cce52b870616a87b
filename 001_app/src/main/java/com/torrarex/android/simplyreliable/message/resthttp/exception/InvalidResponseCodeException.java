package com.torrarex.android.simplyreliable.message.resthttp.exception;

/**
 * Exception class, thrown when the response code in the response headers is not a
 * known one.
 * This class can be used to help the application handle error responses.
 * */
public class InvalidResponseCodeException extends Exception
{	
	/**
	 * Version ID
	 */
	public static final long	serialVersionUID = 1L;

	/**
	 * Only message is passed to the superclass, so getMessage returns exactly that text.
	 */
	public InvalidResponseCodeException(String message, int responseCode) {
		super(message);
		
	}	  
}
