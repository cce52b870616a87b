package com.torrarex.android.simplyreliable.exception;

/**
 * Custom Exception that indicates that the callback is incorrectly implemented.
 */
public class InvalidCallbackException extends RuntimeException {
    /**
     * Version ID
     */
    public static final long serialVersionUID = 1L;
}
