package com.evbenix.ads.internal.helper;

import com.facebook.ads.InterstitialAd;
import com.evbenix.ads.VFullScreenAdListener;
import com.evbenix.ads.ext.FullScreenAdController;
import com.evbenix.ads.ext.FullScreenAdListenerDelegate;

/**
 * The VNativeAd payload of a Facebook interstitial. FacebookInterstitialAdapter forwards the ad's
 * events here, and they reach the app's listener set with setAdListener.
 */
public class InterstitialTracker extends FullScreenAdListenerDelegate implements FullScreenAdController {
    private InterstitialAd interstitialAd;
    /**
     * Set by the forwarded onAdLoaded and cleared once the ad is shown, since an interstitial shows
     * only once.
     */
    private boolean loaded;

    /**
     * Attached before the load starts.
     */
    public void attach(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdLoaded() {
        loaded = true;
        super.onAdLoaded();
    }

    @Override
    public void setAdListener(VFullScreenAdListener listener) {
        setDelegate(listener);
    }

    @Override
    public boolean isLoaded() {
        return interstitialAd != null && loaded;
    }

    @Override
    public void show() {
        if (interstitialAd != null) {
            loaded = false;
            interstitialAd.show();
        }
    }

    @Override
    public void destroy() {
        clearDelegate();
        interstitialAd = null;
        loaded = false;
    }
}
