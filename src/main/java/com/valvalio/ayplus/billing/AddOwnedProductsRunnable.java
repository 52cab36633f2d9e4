/*
 * Merges a set of product ids into the owner's owned set; LoadOwnedProductsRunnable posts it to
 * the owner's handler after the database scan.
 */
package com.valvalio.ayplus.billing;

import java.util.Set;

final class AddOwnedProductsRunnable implements Runnable
{
  final IAB owner;
  final Set products;
  AddOwnedProductsRunnable(IAB owner, Set products)
  {
    this.owner = owner;
    this.products = products;
  }

  @Override
  public final void run()
  {
    this.owner.ownedProductIds.addAll(this.products);
  }
}
