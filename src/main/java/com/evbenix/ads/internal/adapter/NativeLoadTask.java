/*
 * Builds and starts one AdMob AdLoader for a placement that accepts both app-install and content
 * native ads, on the thread running it. Each typed listener converts its ad with
 * AdMobNativeAdapter.convert, stores the result in nativeAd and sends it to the load callback. The
 * NativeAdListener registered with the loader reads callback, bundle, actionCallback and nativeAd
 * from this task to report failures and clicks. The image-URL option comes from the owning
 * adapter.
 */
package com.evbenix.ads.internal.adapter;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.evbenix.ads.AdException;
import com.evbenix.ads.formats.VNativeAd;

final class NativeLoadTask implements Runnable {
    NativeLoadTask(AdMobNativeAdapter adMobNativeAdapter, Context context, String placementId, AdNetworkAdapter.ILoadCallback callback, Bundle bundle, AdNetworkAdapter.IActionCallback actionCallback) {
        adapter = adMobNativeAdapter;
        this.context = context;
        this.placementId = placementId;
        this.callback = callback;
        this.bundle = bundle;
        this.actionCallback = actionCallback;
    }

    private AdMobNativeAdapter adapter;
    private Context context;
    private String placementId;
    final AdNetworkAdapter.ILoadCallback callback;
    final Bundle bundle;
    final AdNetworkAdapter.IActionCallback actionCallback;
    /**
     * The latest converted ad. The typed listeners write it, and NativeAdListener reads it when an
     * ad is opened.
     */
    VNativeAd nativeAd;

    public void run() {
        AdLoader.Builder loaderBuilder;

        try {
            loaderBuilder = new AdLoader.Builder(context, placementId)
                    .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {

                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                            // A null ad from the loader is reported as an unknown error instead of
                            // being passed on.
                            if (nativeAppInstallAd != null) {
                                nativeAd = AdMobNativeAdapter.convert(nativeAppInstallAd);
                                callback.onResponse(bundle, nativeAd);
                            } else {
                                callback.onError(bundle, new AdException("admob ad error unknown reasion", AdException.ERROR_CODE_AD));
                            }
                        }
                    }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                            // A null ad is reported as an error here too, so the two ad kinds fail
                            // the same way.
                            if (nativeContentAd != null) {
                                nativeAd = AdMobNativeAdapter.convert(nativeContentAd);
                                callback.onResponse(bundle, nativeAd);
                            } else {
                                callback.onError(bundle, new AdException("admob ad error unknown reasion", AdException.ERROR_CODE_AD));
                            }
                        }
                    }).withAdListener(new NativeAdListener(this));
        } catch (Exception e) {
            // If the builder cannot be set up, the error is reported once and run stops, because
            // there is no loader to build or start.
            e.printStackTrace();
            this.callback.onError(bundle, new AdException("admob ad error unknown reasion", AdException.ERROR_CODE_AD));
            return;
        }

        // Image options asking for image URLs are attached only when returnImageUrls is set.
        // Otherwise the loader keeps its defaults.
        if (adapter.returnImageUrls) {
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setReturnUrlsForImageAssets(true)
                    .build();
            loaderBuilder.withNativeAdOptions(adOptions);
        }

        // build comes after the optional options so that they become part of the loader.
        AdLoader adLoader = loaderBuilder.build();
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("9F9439FDD48D55439E43181E2404503B")
                .build();
        // loadAd starts the request asynchronously; results arrive later through the listeners set
        // on the builder above.
        adLoader.loadAd(adRequest);
    }
}
