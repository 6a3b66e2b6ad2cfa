/*
 * An unchecked exception that carries only a message, so throwing it needs no throws clause.
 */
package com.ixnenor.wallet.utils;

public class ApplicationException extends RuntimeException {
	public ApplicationException(String message) {
		super(message);
	}
}
