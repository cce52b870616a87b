package com.torrarex.android.simplyreliable.exception;

/**
 * Custom Exception that indicates that there was a problem in response.
 */
public class BadResponseException extends Exception {
    /**
     * Version ID
     */
    public static final long serialVersionUID = 1L;

    /**
     * Checked, so callers must catch or declare it; it carries only the message.
     */
    public BadResponseException(String message) {
        super(message);
    }
}
