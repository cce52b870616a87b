/*
 * Unchecked exception for an object used before it is set up; the class-taking constructor names
 * that class and suggests calling initialize(context) first.
 */
package com.torrarex.exceptions;

import app.text.StringUtils;

public class ObjectNotInitializedException extends RuntimeException {
	
	public ObjectNotInitializedException() {
		// do nothing
	}

	public ObjectNotInitializedException(Class clazz) {
		super(StringUtils.newBuilder("Object is not initialized before use : ").append(clazz.getSimpleName()).append("\n Have you called initialize(context) before calling getInstance()").toString());
	}
}
