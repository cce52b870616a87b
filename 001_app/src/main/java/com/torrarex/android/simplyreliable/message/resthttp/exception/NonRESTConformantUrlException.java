package com.torrarex.android.simplyreliable.message.resthttp.exception;

/**
 * Exception class used to ensure that the RESTful url that is constructed for a particular operation is complied
 * with by the developer. 
 * */
public class NonRESTConformantUrlException extends RuntimeException
{
	/**
	 * Version ID
	 */
	public static final long	serialVersionUID	= 1L;
}
