/*
 * Loads a Facebook interstitial for the placement ID stored under INTERSTITIAL_PLACEMENT_ID_KEY
 * and reports it as a VNativeAd that wraps an InterstitialTracker attached to the ad. requestAd
 * builds the ad, the tracker and an InterstitialListener on the calling thread, then posts only
 * loadAd to the main thread. The listener relays each SDK event to the tracker and to the load or
 * action callback.
 */
package com.evbenix.ads.internal.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.evbenix.ads.AdException;
import com.evbenix.ads.formats.AdSource;
import com.evbenix.ads.formats.VNativeAd;
import com.evbenix.ads.internal.helper.InterstitialTracker;

public final class FacebookInterstitialAdapter implements AdNetworkAdapter {
    /**
     * Bundle key under which requestAd looks for the placement ID.
     */
    public static String INTERSTITIAL_PLACEMENT_ID_KEY = "key_facebook_interstitial_placement_id";

    public static final class InterstitialListener implements InterstitialAdListener {
        private IActionCallback actionCallback;
        private Bundle bundle;
        private ILoadCallback loadCallback;
        /**
         * Set only in onAdLoaded, so a click or impression that arrives before a load passes null
         * to the action callback.
         */
        private VNativeAd nativeAd;
        private InterstitialTracker tracker;

        public InterstitialListener(InterstitialTracker interstitialTracker, Bundle bundle, ILoadCallback iLoadCallback, IActionCallback iActionCallback) {
            this.tracker = interstitialTracker;
            this.bundle = bundle;
            this.loadCallback = iLoadCallback;
            this.actionCallback = iActionCallback;
        }

        @Override
        public final void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public final void onInterstitialDismissed(Ad ad) {
            this.tracker.onAdClosed();
        }

        @Override
        public final void onError(Ad ad, AdError adError) {
            // A null AdError yields an empty message instead of failing here.
            String errorMessage = "";
            if (adError != null) {
                errorMessage = adError.getErrorMessage();
            }
            // Every SDK error goes to the load callback, whenever it arrives.
            this.loadCallback.onError(this.bundle, new AdException(errorMessage, AdException.ERROR_CODE_AD));
            this.tracker.onAdFailedToLoad(errorMessage);
        }

        @Override
        public final void onAdLoaded(Ad ad) {
            VNativeAd.Builder builder = new VNativeAd.Builder();
            // The tracker, not the SDK ad, is the native object inside the VNativeAd; the tracker
            // reaches the ad through the earlier attach.
            builder.adSource(AdSource.FaceBookInterstitial).nativeAd(this.tracker);
            this.nativeAd = builder.build();
            this.loadCallback.onResponse(this.bundle, this.nativeAd);
            this.tracker.onAdLoaded();
        }

        @Override
        public final void onAdClicked(Ad ad) {
            this.actionCallback.onClick(this.nativeAd);
            this.tracker.onAdClicked();
        }

        @Override
        public final void onLoggingImpression(Ad ad) {
            this.actionCallback.onImpression(this.nativeAd);
            this.tracker.onAdShown();
        }
    }

    @Override
    public final void requestAd(Context context, final Bundle bundle, final ILoadCallback iLoadCallback, IActionCallback iActionCallback) {
        final String placementId = bundle.getString(INTERSTITIAL_PLACEMENT_ID_KEY);
        if (TextUtils.isEmpty(placementId)) {
            iLoadCallback.onError(bundle, new AdException("placementid is null", AdException.ERROR_CODE_AD));
            return;
        }
        // The application context is used, so the ad does not keep a reference to the caller's
        // context.
        final InterstitialAd interstitialAd = new InterstitialAd(context.getApplicationContext(), placementId);
        InterstitialTracker interstitialTracker = new InterstitialTracker();
        // Attached before loading, so the tracker already holds the ad when it is handed out in
        // onAdLoaded.
        interstitialTracker.attach(interstitialAd);
        interstitialAd.setAdListener(new InterstitialListener(interstitialTracker, bundle, iLoadCallback, iActionCallback));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                try {
                    interstitialAd.loadAd();
                } catch (Exception e) {
                    // A failure to start the load is logged and reported with the exception's own
                    // message.
                    e.printStackTrace();
                    iLoadCallback.onError(bundle, new AdException(e.getMessage(), AdException.ERROR_CODE_AD));
                }
            }
        });
    }
}
