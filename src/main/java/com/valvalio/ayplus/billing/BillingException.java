/*
 * Checked exception for billing failures, created with or without a detail message.
 */
package com.valvalio.ayplus.billing;

final class BillingException extends Exception {

	private static final long serialVersionUID = 1L;

	public BillingException() { 
		super(); 
	}
	
	public BillingException(String message) { 
		super(message); 
	} 
}
