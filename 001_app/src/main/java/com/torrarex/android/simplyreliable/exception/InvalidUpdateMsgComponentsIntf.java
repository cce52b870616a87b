package com.torrarex.android.simplyreliable.exception;

/**
 * Custom Exception that indicates that the implementation for updating the
 * components of an OutMessage coming from the server is not done right.
 */
public class InvalidUpdateMsgComponentsIntf extends RuntimeException
{
	/**
	 * Version ID
	 */
	public static final long	serialVersionUID = 1L;
}
