package com.torrarex.android.simplyreliable.exception;

/**
 * Custom {@link Exception} that indicates that the multipart inputstream body could not be
 * generated.
 */
public class CreateMultipartGetMsgFileException extends Exception {
    /**
     * Version ID
     */
    public static final long serialVersionUID = 1L;
}
