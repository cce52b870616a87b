package com.torrarex.android.simplyreliable.exception;

/**
 * Custom {@link Exception} that indicates that there was an error while reading a persistable message.
 */
public class PersistableMessageReadFailedException extends Exception {
    /**
     * Version ID
     */
    public static final long serialVersionUID = 1L;

    /**
     * Checked, so callers must catch or declare it; the message is passed unchanged.
     */
    public PersistableMessageReadFailedException(String message) {
        super(message);
    }
}
