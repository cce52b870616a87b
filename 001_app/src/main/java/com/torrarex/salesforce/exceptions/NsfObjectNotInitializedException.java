package com.torrarex.salesforce.exceptions;

/**
 * Unchecked, so callers need not declare or catch it.
 */
public class NsfObjectNotInitializedException extends RuntimeException {
	
	/**
	 * Thrown when an object doesn't exist at a particular point in time but required by the caller
	 */

}
