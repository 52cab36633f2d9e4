/*
 * Carries a web view load failure: the description becomes the throwable message, and the error
 * code and failing URL are kept alongside.
 */
package com.valvalio.ayplus.social;

public final class DialogError extends Throwable {
	private static final long serialVersionUID = 1L;
	private int errorCode;
	private String description;

	public DialogError(String message, int errorCode, String failingUrl) {
		super(message);
		this.errorCode = errorCode;
		this.description = failingUrl;
	}
}
