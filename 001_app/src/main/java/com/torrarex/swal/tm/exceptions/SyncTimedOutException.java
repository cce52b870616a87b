/*
 * Checked exception with a fixed timeout message, so callers must handle it.
 */
package com.torrarex.swal.tm.exceptions;

public class SyncTimedOutException extends Exception {

    public SyncTimedOutException() {
        super("Syncing timed out. Please try again");
    }
}
