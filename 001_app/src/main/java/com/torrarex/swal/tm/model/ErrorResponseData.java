/*
 * Plain holder pairing a content type with a raw response string; it is neither a database entity
 * nor Parcelable, and both fields may be null.
 */
package com.torrarex.swal.tm.model;

public class ErrorResponseData {

    public String contentType;
    public String responseString;

    public String getContentType() {
        return contentType;
    }

    public String getResponseString() {
        return responseString;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setResponseString(String responseString) {
        this.responseString = responseString;
    }

    public ErrorResponseData() {
    }

    public ErrorResponseData(String contentType, String responseString) {
        this.contentType = contentType;
        this.responseString = responseString;
    }


}
