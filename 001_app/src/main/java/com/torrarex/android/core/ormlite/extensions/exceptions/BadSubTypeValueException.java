package com.torrarex.android.core.ormlite.extensions.exceptions;

/**
 * Exception to be thrown when the {@code SubTypeValue} value is not found in
 * the DB.
 */
public class BadSubTypeValueException extends RuntimeException {

    /**
     * Version ID
     */
    public static final long serialVersionUID = 1L;

    /**
     * Unchecked; the message is the only detail carried, and no cause is chained.
     */
    public BadSubTypeValueException(String message) {
        super(message);
    }
}
