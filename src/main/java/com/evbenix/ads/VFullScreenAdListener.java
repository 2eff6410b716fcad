package com.evbenix.ads;

import android.os.Bundle;

/**
 * The full screen ads action listener, may including interstitial and rewarded video.
 */
public abstract class VFullScreenAdListener {

    /**
     * Key names for reward data. Every callback in this class is an empty default, so subclasses
     * override only what they need.
     */
    public final static String REWARDED_BUNDLE_NAME = "name";
    public final static String REWARDED_BUNDLE_AMOUNT = "amount";
    public final static String REWARDED_BUNDLE_RESULT = "result";

    /**
     * Called when an ad opens an overlay that covers the screen.
     */
    public void onAdShown() {
        /* No default implementation */
    }

    /**
     * Called when an ad is interacted.
     */
    public void onAdClicked() {
        /* No default implementation */
    }

    /**
     * Called when an ad is closed.
     */
    public void onAdClosed() {
        /* No default implementation */
    }

    /**
     * Called when an ad is loaded.
     */
    public void onAdLoaded() {
        /* No default implementation */
    }

    public void onRewarded(Bundle data) {
        /* No default implementation */
    }

    /**
     * The failure is given only as a text reason.
     */
    public void onAdFailedToLoad(String reason) {
        /* No default implementation */
    }
}
