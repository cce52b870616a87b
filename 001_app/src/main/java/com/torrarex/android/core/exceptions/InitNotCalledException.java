/*
 * Message-only unchecked exception; the constructor passes its text straight to RuntimeException.
 */
package com.torrarex.android.core.exceptions;

public class InitNotCalledException extends RuntimeException {

    public static final long serialVersionUID = 1L;

    public InitNotCalledException(String message) {
        super(message);
    }
}
