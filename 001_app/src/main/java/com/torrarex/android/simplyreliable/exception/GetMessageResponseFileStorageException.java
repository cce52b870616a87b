package com.torrarex.android.simplyreliable.exception;

/**
 * Custom {@link Exception} that indicates that the file cannot be stored in
 * the file directory.
 */
public class GetMessageResponseFileStorageException extends Exception {

	/**
	 * Version ID
	 */
	public static final long serialVersionUID = 1L;

	/**
	 * Checked, so callers must catch or declare it; the message is passed unchanged.
	 */
	public GetMessageResponseFileStorageException(String message) {
		super(message);
	}

}
