package com.torrarex.android.simplyreliable.exception;

/**
 * Custom Exception that indicates that the message body is incorrectly with a message that expects
 * a file and vice versa.
 */
public class InvalidMessageBodyException extends RuntimeException {
    /**
     * Version ID
     */
    public static final long serialVersionUID = 1L;
}
