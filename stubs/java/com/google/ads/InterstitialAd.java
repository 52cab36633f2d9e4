// Stand-in for the pre-Play-services AdMob SDK (com.google.ads): a full-screen ad. loadAd reports
// onReceiveAd on the main thread; show() opens a plain placeholder dialog and reports
// onPresentScreen, then onDismissScreen when it closes. No network.
package com.google.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The ad unit id and request are ignored and every load succeeds, with no onFailedToReceiveAd or
 * onLeaveApplication, whereas the SDK requests by ad unit id and reports failures.
 */
public class InterstitialAd implements Ad {
    private final Activity activity;
    private AdListener listener;
    private boolean ready;
    private boolean loading;

    public InterstitialAd(Activity activity, String adUnitId) {
        this.activity = activity;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!loading) {
                    return;
                }
                loading = false;
                ready = true;
                if (listener != null) {
                    listener.onReceiveAd(InterstitialAd.this);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView text = new TextView(activity);
        text.setText("Ad");
        text.setGravity(Gravity.CENTER);
        dialog.setContentView(text);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onDismissScreen(InterstitialAd.this);
                }
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onPresentScreen(this);
        }
    }

    public void stopLoading() {
        loading = false;
    }
}
