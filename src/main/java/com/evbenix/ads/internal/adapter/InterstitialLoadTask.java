/*
 * Loads one AdMob interstitial on the main thread and reports each stage of its lifecycle to both
 * the adapter callbacks and an AdEventTracker. The VNativeAd that is returned wraps the tracker,
 * and the tracker receives the InterstitialAd on load. Callers therefore hold the tracker rather
 * than the ad itself. Opening the ad counts as an impression and leaving the app counts as a
 * click.
 */
package com.evbenix.ads.internal.adapter;

import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evbenix.ads.AdException;
import com.evbenix.ads.formats.AdSource;
import com.evbenix.ads.formats.VNativeAd;
import com.evbenix.ads.internal.helper.AdEventTracker;

final class InterstitialLoadTask implements Runnable {

    InterstitialLoadTask(InterstitialAd interstitialAd, String placementId, AdNetworkAdapter.ILoadCallback callback, Bundle bundle, AdNetworkAdapter.IActionCallback actionCallback) {
        this.interstitialAd = interstitialAd;
        this.placementId = placementId;
        this.callback = callback;
        this.bundle = bundle;
        this.actionCallback = actionCallback;
    }

    final InterstitialAd interstitialAd;
    private String placementId;
    final AdNetworkAdapter.ILoadCallback callback;
    final Bundle bundle;
    final AdNetworkAdapter.IActionCallback actionCallback;

    public void run() {
        try {
            interstitialAd.setAdUnitId(this.placementId);
            // An ad that is already loading or loaded is left alone, and the task returns without
            // calling either callback.
            if (interstitialAd.isLoading()) {
                return;
            }
            if (interstitialAd.isLoaded()) {
                return;
            }
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            // One tracker per load, shared by every listener event below.
            final AdEventTracker tracker = new AdEventTracker();
            interstitialAd.setAdListener(new AdListener() {
                private VNativeAd nativeAd;

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // The load callback hears of the failure first, then the tracker gets the
                    // error code as a string.
                    callback.onError(bundle, new AdException("admob ad error  errorCode : " + errorCode, AdException.ERROR_CODE_AD));
                    tracker.onAdFailedToLoad(String.valueOf(errorCode));
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    tracker.onAdClosed();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    // Leaving the application while the ad is shown is reported as a click, both
                    // to the caller and to the tracker.
                    actionCallback.onClick(nativeAd);
                    tracker.onAdClicked();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    // Opening the full-screen ad counts as the impression.
                    actionCallback.onImpression(nativeAd);
                    tracker.onAdShown();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // A load event without a loaded ad is treated as a failure, and the tracker
                    // gets an empty error string.
                    if (interstitialAd.isLoaded()) {
                        nativeAd = new VNativeAd.Builder().nativeAd(tracker).adSource(AdSource.AdmobInterstitial).build();
                        // The tracker receives the ad before the response goes out, so it already
                        // holds the ad when onResponse runs.
                        tracker.setInterstitialAd(interstitialAd);
                        callback.onResponse(bundle, nativeAd);
                        tracker.onAdLoaded();
                    } else {
                        callback.onError(bundle, new AdException("admob ad error unknown reasion", AdException.ERROR_CODE_AD));
                        tracker.onAdFailedToLoad("");
                    }
                }
            });
            interstitialAd.loadAd(adRequest);
        } catch (Exception e) {
            // Any exception while setting up or starting the load becomes a generic load error for
            // the caller.
            this.callback.onError(this.bundle, new AdException("admob ad error ", AdException.ERROR_CODE_AD));
        }
    }
}
