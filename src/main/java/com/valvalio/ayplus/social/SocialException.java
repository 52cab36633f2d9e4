/*
 * An unchecked exception that carries a message, used to report request and sign-in failures.
 */
package com.valvalio.ayplus.social;

public final class SocialException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private int code = 0;

	public SocialException(String message) {
		super(message);
	}
}
