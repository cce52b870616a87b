/*
 * Unchecked exception whose message joins a fixed prefix with the given object name.
 */
package com.torrarex.swal.tm.exceptions;

import app.util.AppUtils;

public class ObjectNotInitialized extends RuntimeException {

    public ObjectNotInitialized(String objectName) {
        super(AppUtils.concatObjects("Object is not initialized : ", objectName));
    }
}
