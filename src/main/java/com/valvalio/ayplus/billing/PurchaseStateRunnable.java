/*
 * Carries one purchase state change to a handler thread, where run calls the owner's
 * onPurchaseStateChanged. The purchase time is kept in the object but not passed on.
 */
package com.valvalio.ayplus.billing;

final class PurchaseStateRunnable implements Runnable
{
  final BillingHandlerBase owner;
  final PurchaseState state;
  final String itemId;
  final String payload;
  final int quantity;
  final long time;

  PurchaseStateRunnable(BillingHandlerBase owner, PurchaseState state, String itemId, int quantity, long time, String payload)
  {
    this.owner = owner;
    this.state = state;
    this.itemId = itemId;
    this.quantity = quantity;
    this.time = time;
    this.payload = payload;
  }

  @Override
  public final void run()
  {
    this.owner.onPurchaseStateChanged(this.state, this.itemId, this.quantity, this.payload);
  }
}
