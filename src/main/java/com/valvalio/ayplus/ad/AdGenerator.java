/*
 * Builds and swaps banner views inside the container found by AdLayoutHolder, and loads
 * interstitial ads behind a loading dialog. Both kinds of ad share one AdGeneratorListener. When a
 * load finishes or fails, that listener reads and updates adLoaded, previousAd, adContainer,
 * interstitialAd and loadingDialog directly.
 */
package com.valvalio.ayplus.ad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.RelativeLayout;

import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.valvalio.ayplus.AyLog;

class AdGenerator {
	static String TAG = AdGenerator.class.getName();
	private static AdGenerator instance = null;

	ProgressDialog loadingDialog;
	boolean adLoaded = false;
	private boolean pending = false;
	private Activity activity;
	private boolean debug;
	private AdView bannerAd;
	/**
	 * A loaded banner kept on screen while its replacement loads; the listener removes it once the
	 * new one arrives.
	 */
	AdView previousAd = null;
	AdListener listener;
	RelativeLayout adContainer;
	InterstitialAd interstitialAd;
    private String adUnitId=null;
	AdGenerator(String publishId) {
		adUnitId = publishId;
		listener = new AdGeneratorListener(this);
		adContainer = null;
		adLoaded = false;
		bannerAd = null;
		previousAd = null;
		interstitialAd = null;
	}

	static synchronized AdGenerator getInstance(String publishId) {
		if (instance == null)
			instance = new AdGenerator(publishId);
		return instance;
	}

	public final void cancelAds() {
		instance = null;
		if (debug) {
			AyLog.debug(TAG, "AYPLUSAdGenerator -- CancelAds");
		}

	}

	final void showInterstitial(Activity activity, String adUnitId) {
		AyLog.debug(TAG, "Interstitial ads create" + adUnitId);
		this.activity = activity;

		// The dialog is indeterminate and cancelable; the listener dismisses it when the
		// interstitial is shown or fails to load.
		loadingDialog = ProgressDialog.show(activity, "", "Loading...", true,
				true);
		interstitialAd = new InterstitialAd(activity, adUnitId);
		interstitialAd.setAdListener(listener);
		AdRequest adRequest = new AdRequest();
		interstitialAd.loadAd(adRequest);

	}

	/**
	 * Does nothing when offline. A banner that has loaded is kept as previousAd, so the slot stays
	 * filled while the next one loads. A banner that has not loaded is removed and destroyed at
	 * once.
	 */
	final void showBanner(Activity activity, boolean isNetworkConnected) {
		this.activity = activity;
		if (isNetworkConnected) {
			if (adLoaded) {
				previousAd = bannerAd;
				adLoaded = false;
			} else if (bannerAd != null && adContainer != null) {
				adContainer.removeView(bannerAd);
				bannerAd.destroy();
			}
			adContainer = AdLayoutHolder.findAdContainer(this.activity);
			try {
				// The ad unit id comes from AdIdStore, not from the adUnitId field.
				bannerAd = new AdView(this.activity, AdSize.a,
						AdIdStore.getAdId());
				bannerAd.setAdListener(listener);
				adContainer.addView(bannerAd);
				AdRequest adRequest = new AdRequest();
				bannerAd.loadAd(adRequest);

			} catch (Exception e) {
				AyLog.error(TAG, "Ad generation exception");
			}
		}

	}

	/**
	 * Clears adLoaded, so the next showBanner destroys the old view instead of keeping it. A null
	 * banner or container throws here, and the exception is caught and logged.
	 */
	final void hideAd() {
		try {
			adLoaded = false;
			bannerAd.removeAllViews();
			adContainer.removeAllViews();
		} catch (Exception e) {
			AyLog.error(TAG, "<-------------HideAd-->>>>>>>>>>>>");
		}
	}
}
