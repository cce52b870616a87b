/*
 * Unchecked marker exception carrying no message or cause of its own.
 */
package com.torrarex.swal.tm.exceptions;

public class ListNotLoadedException extends RuntimeException {
}
