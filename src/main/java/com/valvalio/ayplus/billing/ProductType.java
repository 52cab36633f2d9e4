/*
 * Kinds of billing product; SUBSCRIPTION makes BillingHandler show the subscription button.
 */
package com.valvalio.ayplus.billing;

enum ProductType
{
	MANAGED, UNMANAGED, SUBSCRIPTION;
}
