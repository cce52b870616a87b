package com.torrarex.android.simplyreliable.exception;

/**
 * Custom {@link Exception} that indicates that the resource name cannot be
 * part of a URL.
 */
public class InvalidResourceNameException extends RuntimeException {
	/**
	 * Version ID
	 */
	public static final long serialVersionUID = 1L;

	/**
	 * The resource name passed in becomes the exception message exactly as given.
	 */
	public InvalidResourceNameException(String resourceName) {
		super(resourceName);
	}
}
