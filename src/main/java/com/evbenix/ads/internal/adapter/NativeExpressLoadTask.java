/*
 * Sizes, configures and loads one native express view on the thread running it, which the adapter
 * makes the main thread. Each load and each open builds a fresh VNativeAd around the same view.
 * The ad is typed as an app-install ad when AdHelper finds a store app id for the view, and as a
 * content ad otherwise. Loads go to the load callback, and opens go to the action callback as
 * clicks.
 */
package com.evbenix.ads.internal.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.evbenix.ads.AdException;
import com.evbenix.ads.formats.AdSource;
import com.evbenix.ads.formats.AdType;
import com.evbenix.ads.formats.VNativeAd;
import com.evbenix.ads.internal.helper.AdHelper;

final class NativeExpressLoadTask implements Runnable {
    NativeExpressLoadTask(NativeExpressAdView adView, String placementId, int width, int height, AdNetworkAdapter.ILoadCallback callback, Bundle bundle, AdNetworkAdapter.IActionCallback actionCallback) {
        this.adView = adView;
        this.placementId = placementId;
        this.width = width;
        this.height = height;
        this.callback = callback;
        this.bundle = bundle;
        this.actionCallback = actionCallback;
    }

    final NativeExpressAdView adView;
    private String placementId;
    final int width;
    final int height;
    final AdNetworkAdapter.ILoadCallback callback;
    final Bundle bundle;
    final AdNetworkAdapter.IActionCallback actionCallback;

    public void run() {
        try {
            adView.setAdUnitId(this.placementId);
            // Both dimensions must be positive for a fixed size. For example, 300 by 0, or any
            // negative width, falls back to SMART_BANNER.
            if (this.width > 0 && this.height > 0) {
                AdSize adSize = new AdSize(this.width, this.height);
                adView.setAdSize(adSize);
            } else {
                adView.setAdSize(AdSize.SMART_BANNER);
            }
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The store app id is looked up twice, once to pick the type and once for the
                    // package name. When it is empty, the ad is typed Content.
                    VNativeAd.Builder sourceBuilder = new VNativeAd.Builder();
                    sourceBuilder.adSource(AdSource.AdmobExpress)
                            .adType(TextUtils.isEmpty(AdHelper.getStoreAppId(adView)) ? AdType.Content : AdType.AppInstall);
                    sourceBuilder.nativeAd(adView).setPackageName(AdHelper.getStoreAppId(adView));
                    // Every onAdLoaded call builds and sends a new response.
                    callback.onResponse(bundle, sourceBuilder.build());
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    callback.onError(bundle, new AdException("admob ad error  errorCode : " + errorCode, AdException.ERROR_CODE_AD));
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    // The click report is a new VNativeAd built the same way as on load, not the
                    // instance passed to onResponse.
                    VNativeAd.Builder sourceBuilder = new VNativeAd.Builder();
                    sourceBuilder.adSource(AdSource.AdmobExpress)
                            .adType(TextUtils.isEmpty(AdHelper.getStoreAppId(adView)) ? AdType.Content : AdType.AppInstall);
                    sourceBuilder.nativeAd(adView).setPackageName(AdHelper.getStoreAppId(adView));
                    actionCallback.onClick(sourceBuilder.build());
                }

            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } catch (Exception e) {
            // Exceptions during setup or at the start of the load reach the caller wrapped in an
            // AdException built from the exception itself.
            this.callback.onError(this.bundle, new AdException(e));
        }
    }
}
