package com.torrarex.android.simplyreliable.exception;

/**
 * Custom Exception that indicates that the file path is an empty string.
 */
public class InvalidFilePathException extends RuntimeException {
    /**
     * Version ID
     */
    public static final long serialVersionUID = 1L;
}
