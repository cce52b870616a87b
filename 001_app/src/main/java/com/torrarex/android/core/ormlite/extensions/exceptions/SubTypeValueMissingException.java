package com.torrarex.android.core.ormlite.extensions.exceptions;

/**
 * Exception to be thrown when no value is found for the {@code SubTypeValue}
 * annotation for the class.
 */
public class SubTypeValueMissingException extends RuntimeException {

    public static final long serialVersionUID = 1L;

    /**
     * Unchecked; the message is the only detail carried, and no cause is chained.
     */
    public SubTypeValueMissingException(String message) {
        super(message);
    }
}
