package com.evbenix.ads.internal.helper;

import com.google.android.gms.ads.InterstitialAd;
import com.evbenix.ads.VFullScreenAdListener;
import com.evbenix.ads.ext.FullScreenAdController;
import com.evbenix.ads.ext.FullScreenAdListenerDelegate;

/**
 * The VNativeAd payload of an AdMob interstitial. InterstitialLoadTask forwards the ad's events
 * here, and they reach the app's listener set with setAdListener.
 */
public class AdEventTracker extends FullScreenAdListenerDelegate implements FullScreenAdController {
    private InterstitialAd interstitialAd;

    /**
     * Set only after a successful load, so isLoaded and show do nothing before that.
     */
    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void setAdListener(VFullScreenAdListener listener) {
        setDelegate(listener);
    }

    @Override
    public boolean isLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    @Override
    public void show() {
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    /**
     * Drops the listener and the interstitial; AdMob interstitials have nothing to release.
     */
    @Override
    public void destroy() {
        clearDelegate();
        interstitialAd = null;
    }
}
