package com.torrarex.android.core.ormlite.extensions.exceptions;

/**
 * Exception to be thrown when any of the sub type of the abstract class is not
 * annotated.
 */
public class SubTypesNotAnnotatedException extends RuntimeException {

    public static final long serialVersionUID = 1L;

    /**
     * Unchecked; the message is passed unchanged, with no cause chained.
     */
    public SubTypesNotAnnotatedException(String message) {
        super(message);
    }
}
