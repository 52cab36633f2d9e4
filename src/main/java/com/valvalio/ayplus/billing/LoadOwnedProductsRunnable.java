/*
 * Reads owned product ids from the owner's PurchaseDatabase on a background thread and hands them
 * to the owner's handler.
 */
package com.valvalio.ayplus.billing;

import android.database.Cursor;

import java.util.HashSet;
import java.util.Set;

final class LoadOwnedProductsRunnable implements Runnable {
	final IAB owner;

	LoadOwnedProductsRunnable(IAB owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Cursor cursor = this.owner.ownedItemsDb.queryOwnedItems();
		if (cursor != null) {
			Set productIds = new HashSet();
			try {
				// getColumnIndexOrThrow throws when _id is absent; the finally block still closes
				// the cursor.
				int productIdCol = cursor.getColumnIndexOrThrow("_id");
				while (cursor.moveToNext()) {
					String productId = cursor.getString(productIdCol);
					productIds.add(productId);
				}
			} finally {
				cursor.close();
			}
			// A null cursor posts nothing; otherwise the set, even an empty one, is merged on the
			// handler's thread.
			this.owner.handler.post(new AddOwnedProductsRunnable(this.owner, productIds));
		}
	}
}
