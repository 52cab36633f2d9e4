/*
 * Pairs a product id with its product type.
 */
package com.valvalio.ayplus.billing;

final class ProductInfo
{
	public String productId;
	public ProductType productType;
}
