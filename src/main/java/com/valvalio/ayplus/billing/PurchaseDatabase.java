package com.valvalio.ayplus.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local record of Play purchases in the database "purchase.db". The history table keeps one row
 * per order; the purchased table keeps the owned quantity of each product, with the product id
 * in "_id".
 */
final class PurchaseDatabase {
	private final DatabaseHelper helper;
	private final SQLiteDatabase db;

	PurchaseDatabase(Context context) {
		helper = new DatabaseHelper(context);
		db = helper.getWritableDatabase();
	}

	final void close() {
		helper.close();
	}

	/**
	 * Stores one order and recounts its product: every order in the PURCHASED or REFUNDED state
	 * counts as one owned item. Returns the owned quantity of the product.
	 */
	final synchronized int updatePurchase(String orderId, String productId, PurchaseState state,
			long purchaseTime, String developerPayload) {
		ContentValues values = new ContentValues();
		values.put("_id", orderId);
		values.put("productId", productId);
		values.put("state", state.ordinal());
		values.put("purchaseTime", purchaseTime);
		values.put("developerPayload", developerPayload);
		db.replace("history", null, values);

		Cursor cursor = db.query("history", new String[] { "_id" }, "productId=? AND (state=? OR state=?)",
				new String[] { productId, String.valueOf(PurchaseState.PURCHASED.ordinal()),
						String.valueOf(PurchaseState.REFUNDED.ordinal()) }, null, null, null);
		int quantity = 0;
		try {
			quantity = cursor.getCount();
		} finally {
			cursor.close();
		}

		if (quantity == 0) {
			db.delete("purchased", "_id=?", new String[] { productId });
		} else {
			ContentValues owned = new ContentValues();
			owned.put("_id", productId);
			owned.put("quantity", quantity);
			db.replace("purchased", null, owned);
		}
		return quantity;
	}

	final Cursor queryOwnedItems() {
		return db.query("purchased", new String[] { "_id", "quantity" }, null, null, null, null, null);
	}

	private static final class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, "purchase.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE history(_id TEXT PRIMARY KEY, state INTEGER, productId TEXT, "
					+ "developerPayload TEXT, purchaseTime INTEGER)");
			db.execSQL("CREATE TABLE purchased(_id TEXT PRIMARY KEY, quantity INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
