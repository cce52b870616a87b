/*
 * Unchecked exception carrying only a message, so throwing methods need not declare it.
 */
package com.torrarex.android.core.exceptions;

public class CustomSqliteOpenHelperCreateException extends RuntimeException {

    public static final long serialVersionUID = 1L;

    public CustomSqliteOpenHelperCreateException(String message) {
        super(message);
    }
}
