// Stand-in for Facebook Audience Network's InterstitialAd (4.x): "loads" locally and shows by playing its callbacks.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Answers on the main looper: loaded, or AdError 1001 "No fill" while AdSettings.setTestLoadsFail(true).
     */
    public void loadAd() {
        final InterstitialAd ad = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (AdSettings.testLoadsFail) {
                    adListener.onError(ad, new AdError(1001, "No fill"));
                } else {
                    loaded = true;
                    adListener.onAdLoaded(ad);
                }
            }
        });
    }

    /**
     * Plays the whole display at once, synchronously: displayed, impression, then dismissed. Does nothing unless loaded.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        adListener.onInterstitialDisplayed(this);
        adListener.onLoggingImpression(this);
        adListener.onInterstitialDismissed(this);
    }
}
