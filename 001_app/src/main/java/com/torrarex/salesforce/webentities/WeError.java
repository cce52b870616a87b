/*
 * Serializable error record holding a numeric code, a raw message, a humanized message and a list
 * of per-field errors. Each field is public and also has a plain getter and setter.
 */
package com.torrarex.salesforce.webentities;

import java.io.Serializable;
import java.util.List;

public class WeError implements Serializable {
	public static final long serialVersionUID = 1L;
	public int errorCode;

	public String errorMessage;
	public String humanizedMessage;

	/**
	 * Null until set; getFieldErrors returns this same list reference, so changes made through it
	 * show up here.
	 */
	public List<WeFieldError> fieldErrors;

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public List<WeFieldError> getFieldErrors() {
		return fieldErrors;
	}

	public String getHumanizedMessage() {
		return humanizedMessage;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public void setFieldErrors(List<WeFieldError> fieldErrors) {
		this.fieldErrors = fieldErrors;
	}

	public void setHumanizedMessage(String humanizedMessage) {
		this.humanizedMessage = humanizedMessage;
	}

}
