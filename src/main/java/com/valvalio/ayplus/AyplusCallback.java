/*
 * Receives channel and ad-id events for an AYPLUS instance and reacts through AYPLUS's static
 * modules. An ad id shows at most one ad, and a channel result starts billing once billing has
 * been requested. The owner's adLoaded, billingReady and billingInitRequested flags are read and
 * set here, so each action runs only the first time its conditions hold.
 */
package com.valvalio.ayplus;

import android.app.Activity;

final class AyplusCallback implements ChannelListener {
    final AYPLUS owner;

    AyplusCallback(AYPLUS owner) {
        this.owner = owner;
    }

    @Override // com.valvalio.ayplus.ChannelListener
    public final void onAdIdReady(Activity activity, String adUnitId, boolean showAd) {
        if (AYPLUS.adModule != null) {
            if (showAd && !this.owner.adLoaded) {
                this.owner.adLoaded = true;
                AYPLUS.adModule.showInterstitialAds(activity, adUnitId);
            } else if (!this.owner.adLoaded) {
                this.owner.adLoaded = true;
                AYPLUS.adModule.showAd(activity, AYPLUS.adUnitId);
            }
        }
    }

    @Override // com.valvalio.ayplus.ChannelListener
    public final void onChannelReady(Activity activity, String activationCode, boolean isValid) {
        AyLog.debug(AYPLUS.logTag, "Inside gotChannelid, chId = " + activationCode + ", mAyplusChid = " + AYPLUS.channelId);
        if (isValid) {
            // A valid channel starts billing with the stored AYPLUS.channelId, not activationCode,
            // and only when billing was requested and has not started yet.
            if (!this.owner.billingReady && this.owner.billingInitRequested) {
                AYPLUS.billingModule.initBilling(activity, AYPLUS.billingListener, AYPLUS.billingProductId, AYPLUS.billingAppId, AYPLUS.channelId);
                this.owner.billingReady = true;
            }
        } else if (!this.owner.billingReady && this.owner.billingInitRequested) {
            if (AYPLUS.channelId != null) {
                AYPLUS.billingModule.initBilling(activity, AYPLUS.billingListener, AYPLUS.billingProductId, AYPLUS.billingAppId, AYPLUS.channelId);
                this.owner.billingReady = true;
                return;
            }
            // Invalid channel and no stored channel id: billing still starts, with a null channel
            // id and billingReady stays false.
            AYPLUS.billingModule.initBilling(activity, AYPLUS.billingListener, AYPLUS.billingProductId, AYPLUS.billingAppId, null);
        }
    }
}
