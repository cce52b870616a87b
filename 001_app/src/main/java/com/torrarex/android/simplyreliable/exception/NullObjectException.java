package com.torrarex.android.simplyreliable.exception;

/**
 * Custom Exception that indicates that the object used in a method is null.
 */
public class NullObjectException extends RuntimeException {
    /**
     * Version ID
     */
    public static final long serialVersionUID = 1L;

    /**
     * The string passed in becomes the exception message as is.
     */
    public NullObjectException(String object) {
        super(object);
    }
}
