package com.torrarex.swal.tm.exceptions;

import app.text.StringUtils;

public class ObjectNotInitialized extends RuntimeException {

    public ObjectNotInitialized(String objectName) {
        super(StringUtils.concat("Object is not initialized : ", objectName));
    }
}
