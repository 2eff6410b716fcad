/*
 * Configures and loads one AdMob banner on the thread that runs it, which the banner adapter makes
 * the main thread. run sets the unit id and size, installs a listener, then starts the load. On
 * the first load the listener wraps the AdView in a VNativeAd and sends it to the load callback.
 * It reports later opens of the banner as clicks that carry that same object.
 */
package com.evbenix.ads.internal.adapter;

import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evbenix.ads.AdException;
import com.evbenix.ads.formats.AdSource;
import com.evbenix.ads.formats.VNativeAd;

final class BannerLoadTask implements Runnable {
    BannerLoadTask(AdView adView, String placementId, Bundle bundle, AdNetworkAdapter.ILoadCallback callback, AdNetworkAdapter.IActionCallback actionCallback) {
        this.adView = adView;
        this.placementId = placementId;
        this.bundle = bundle;
        this.callback = callback;
        this.actionCallback = actionCallback;
    }

    final AdView adView;
    private String placementId;
    final Bundle bundle;
    final AdNetworkAdapter.ILoadCallback callback;
    final AdNetworkAdapter.IActionCallback actionCallback;

    public void run() {
        adView.setAdUnitId(this.placementId);
        int widthFromBundle = this.bundle.getInt(AdMobInitializer.KEY_WIDTH, 0);
        int heightFromBundle = this.bundle.getInt(AdMobInitializer.KEY_HEIGHT, 0);
        // Both dimensions must be non-zero for a fixed size. For example, width 320 with height 0
        // falls back to SMART_BANNER.
        AdSize adSize = (widthFromBundle != 0 && heightFromBundle != 0) ? new AdSize(widthFromBundle, heightFromBundle) : AdSize.SMART_BANNER;
        adView.setAdSize(adSize);
        adView.setAdListener(new AdListener() {

            // Created once per listener and shared by onAdLoaded and onAdOpened, so click reports
            // reuse the object returned on load.
            private VNativeAd nativeAd;

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Every failure is reported with the network's error code in the message.
                callback.onError(bundle, new AdException("admob ad error  errorCode : " + errorCode, AdException.ERROR_CODE_AD));
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Opening the banner is reported as a click, carrying the object stored in
                // nativeAd.
                actionCallback.onClick(nativeAd);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The null check means only the first load produces a response; later reloads of
                // the same view send nothing more.
                if (null == nativeAd) {
                    VNativeAd.Builder builder = new VNativeAd.Builder();
                    builder.adSource(AdSource.AdmobBanner).nativeAd(adView);
                    nativeAd = builder.build();
                    callback.onResponse(bundle, nativeAd);
                }
            }
        });
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Loading starts only after the listener is in place, so the load result reaches it.
        adView.loadAd(adRequest);
    }
}
