package com.torrarex.android.simplyreliable.exception;

/**
 * Custom {@link Exception} that indicates that the library has not been
 * initialized.
 */
public class InitNotCalledException extends RuntimeException {
    /**
     * Version ID
     */
    public static final long serialVersionUID = 1L;

    /**
     * Unchecked, unlike the checked exceptions in this package; the message carries the detail.
     */
    public InitNotCalledException(String message) {
        super(message);
    }
}
