/*
 * Receives load results for both the banner and the interstitial of one AdGenerator, and tells
 * them apart by comparing the ad with generator.interstitialAd.
 */
package com.valvalio.ayplus.ad;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.valvalio.ayplus.AyLog;

final class AdGeneratorListener implements AdListener {
	final AdGenerator generator;

	AdGeneratorListener(AdGenerator generator) {
		super();
		this.generator = generator;
	}

	@Override
	public final void onDismissScreen(Ad ad) {

	}

	@Override
	public final void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
		// Cleared for either kind of ad, so a later showBanner destroys the current banner instead
		// of keeping it as previousAd.
		generator.adLoaded = false;
		if (generator.interstitialAd != null && ad == generator.interstitialAd) {
			if ((generator.loadingDialog != null)) {
				generator.loadingDialog.dismiss();
			}
			generator.interstitialAd.stopLoading();
		}

	}

	@Override
	public final void onLeaveApplication(Ad ad) {

	}

	@Override
	public final void onPresentScreen(Ad ad) {

	}

	@Override
	public final void onReceiveAd(Ad ad) {

		// A banner arrived: remove the banner it replaces and mark this one as loaded.
		if (ad != generator.interstitialAd) {
			if (generator.previousAd != null) {
				generator.adContainer.removeViewInLayout(generator.previousAd);
				generator.previousAd = null;
			}
			generator.adLoaded = true;
		}
		if (ad == generator.interstitialAd) {

			// The loading dialog is dismissed here only after the ready interstitial is shown.
			if (generator.interstitialAd.isReady()) {
				AyLog.debug(AdGenerator.TAG,
						"ADGenerator!! onReceiveAd interstitial ad showing");
				generator.interstitialAd.show();
				if (generator.loadingDialog != null) {
					generator.loadingDialog.dismiss();
				}

			}
		}

	}
}
