/*
 * Front end for the ad library: callers set a layout id, then call showAd for a banner,
 * showInterstitialAds for a full-screen ad, or showMorePages for the web page of more apps. Banner
 * calls put the id and container id into the static stores AdIdStore and AdLayoutHolder, and the
 * AdGenerator reads them back when it builds the view. Each show call first records the activity
 * in the static mainApp, which isNetworkConnected needs. ActivityDestroyed cancels the generator
 * and clears that reference.
 */
package com.valvalio.ayplus.ad;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valvalio.ayplus.AyLog;

public final class AYPLUSAd {
  private static AYPLUSAd instance = null;
  /**
   * Shared last activity passed to a show call; null before the first call and after
   * ActivityDestroyed.
   */
  public static Activity mainApp = null;
  private static String publisherId = null;
  private static final String TAG = AYPLUSAd.class.getName();
  private String admobId = null;
  private AdGenerator generator = null;
  private int layout = 0;
  private boolean showing = false;

  /**
   * Implemented in native code; MorePage appends its API path to the returned address.
   */
  static native String getADServerAddress0();

  private static synchronized AYPLUSAd getInstance() {
    if (instance == null)
      instance = new AYPLUSAd();
    return instance;
  }

  public final void ActivityDestroyed() {
    if (generator != null) {
      generator.cancelAds();
    }
    mainApp = null;
  }

  /**
   * Returns true as soon as any reported network is CONNECTED, logging the type and state of each
   * network checked before it. It reads mainApp, so callers set that field first.
   */
  private static boolean isNetworkConnected() {
    boolean mIsConnected = false;

    // check what is internet status
    ConnectivityManager conMgr = (ConnectivityManager) mainApp
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    if (conMgr != null) {
      NetworkInfo[] info = conMgr.getAllNetworkInfo();
      if (info != null) {

        AyLog.debug(TAG, "NETWORK CONNECTION IS ON");
        for (int i = 0; i < info.length; i++) {

          if (info[i].getState() == NetworkInfo.State.CONNECTED) {
            mIsConnected = true;
            break;
          } else {
            AyLog.debug(TAG, "NETWORK TYPE:" + info[i].getTypeName()
                + ", STATE:" + info[i].getState());
          }
        }
      }
    }
    if (!mIsConnected) {
      AyLog.warn(TAG, "NO NETWORK CONNECTION");
    }

    return mIsConnected;
  }

  public final void AYPLUSAd_SetAdmobid(String id) {
    this.admobId = id;
  }

  public final void AYPLUSAd_SetLayout(int id) {
    this.layout = id;
  }

  public final void hideAd(Activity activity) {
    if (generator != null) {
      generator.hideAd();
    }
  }

  /**
   * A null id returns false and does nothing. Any other id returns true even if building the
   * banner throws, because the exception is only logged.
   */
  public final boolean showAd(Activity activity, String id) {
    boolean success = false;

    AYPLUSAd.mainApp = activity;
    if (id != null) {
      success = true;
      int container = this.layout;
      AyLog.debug(TAG, "AYPLUSAd AdsGenerate!");
      try {
        showing = true;
        // Passing true files the id as the primary id, which getAdId returns when the banner is
        // built.
        AdIdStore.getInstance().setAdId(id, showing);
        // Layout id from AYPLUSAd_SetLayout, which AdLayoutHolder.findAdContainer later reads; it
        // stays 0 if it was never set.
        AdLayoutHolder.getInstance().setLayoutId(container);
        if (generator != null) {
          generator.showBanner(mainApp, isNetworkConnected());
        }
      } catch (Exception e) {
        AyLog
            .error(TAG, "Error:" + TAG + ":publisherId is::" + e.getMessage());
      }
    }

    return success;
  }

  public final boolean showInterstitialAds(Activity activity, String id) {
    boolean success = false;
    this.mainApp = activity;
    String publisherid = id;
    // A null id returns false without touching the generator.
    if (publisherid != null) {
      success = true;
      if (generator != null) {
        isNetworkConnected();
        generator
            .showInterstitial(mainApp, publisherid);
      }
    }
    return success;
  }

  public final boolean showMorePages(Activity activity) {
    boolean success = false;
    success = MorePage.show(activity);
    return success;
  }

  /**
   * Each instance creates its own AdGenerator from the value of the static publisherId at
   * construction time.
   */
  AYPLUSAd() {
    mainApp = null;
    layout = 0;
    showing = false;
    admobId = null;
    generator = new AdGenerator(publisherId);
  }
}
