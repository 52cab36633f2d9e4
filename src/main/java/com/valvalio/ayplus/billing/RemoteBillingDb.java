/*
 * Runs remote billing store operations. Each method starts a RemoteDbThread configured for the
 * remoteBilling location with an operation name, then waits for it to end with join. Request codes
 * are fixed per method: the caller's code for select, 102 for insert and 105 for update.
 */
package com.valvalio.ayplus.billing;

import com.valvalio.ayplus.AyLog;

public class RemoteBillingDb
{
  String TAG = RemoteBillingDb.class.getName();

  /**
   * Set by RemoteDbThread during an insert; the join in insertIntoRemote makes the worker's write
   * visible once it returns normally.
   */
  public boolean insertSucceeded = false;

  public final void selectFromRemote(String operation, Class<?> type, Object data, int requestCode,
          BillingResultListener listener) {
      AyLog.debug(this.TAG, "selectBillingRemoteDB!!");
      RemoteDbThread remoteBillingDbThread = new RemoteDbThread(this);
      remoteBillingDbThread.configure("remoteBilling", "select", operation, type, data, requestCode, listener);
      remoteBillingDbThread.start();
      try {
          remoteBillingDbThread.join();
      } catch (InterruptedException ie) {
      }
  }

  public final void insertIntoRemote(String operation, Class<?> type, Object data, BillingResultListener listener) {
      AyLog.debug(this.TAG, "insertBillingRemoteDB!!");
      RemoteDbThread remoteBillingDbThread = new RemoteDbThread(this);
      remoteBillingDbThread.configure("remoteBilling", "insert", operation, type, data, 102, listener);
      remoteBillingDbThread.start();
      try {
          remoteBillingDbThread.join();
      } catch (InterruptedException ie) {
      }
  }
  public final void updateRemote(String operation, Class<?> type, Object data, BillingResultListener listener) {
      AyLog.debug(this.TAG, "updateBillingRemoteDB!!");
      RemoteDbThread remoteBillingDbThread = new RemoteDbThread(this);
      remoteBillingDbThread.configure("remoteBilling", "update", operation, type, data, 105, listener);
      remoteBillingDbThread.start();
      try {
          remoteBillingDbThread.join();
      } catch (InterruptedException ie) {
      }
  }
}
