/*
 * Checked exception adding nothing beyond a fixed serialVersionUID; callers must catch or declare
 * it.
 */
package com.torrarex.swal.tm.imagehandler;

public class InvalidPathException extends Exception {
    public static final long serialVersionUID = 1L;
}
