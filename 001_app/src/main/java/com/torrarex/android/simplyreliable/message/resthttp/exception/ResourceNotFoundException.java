package com.torrarex.android.simplyreliable.message.resthttp.exception;

/**
 * Exception class, thrown for the response type 404.
 * This class can be used to help the application handle error responses.
 */
public class ResourceNotFoundException extends Exception
{	
	/**
	 * Version ID
	 */
	public static final long	serialVersionUID = 1L;

	public ResourceNotFoundException(String path)
	{
		super(path);
	}
}
