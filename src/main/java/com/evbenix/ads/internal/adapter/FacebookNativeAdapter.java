/*
 * Loads a Facebook native ad for the placement ID stored under PLACEMENT_ID_KEY and converts it
 * into a VNativeAd through toVNativeAd. requestAd creates the ad with the application context and
 * attaches a listener that maps load, error, click and impression events to the callbacks. It then
 * posts the load to the main thread. cacheMedia, chosen per adapter, decides whether the SDK
 * caches all media while loading.
 */
package com.evbenix.ads.internal.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.evbenix.ads.AdException;
import com.evbenix.ads.formats.AdSource;
import com.evbenix.ads.formats.AdType;
import com.evbenix.ads.formats.VNativeAd;
import com.evbenix.ads.internal.helper.AdHelper;

public final class FacebookNativeAdapter implements AdNetworkAdapter<VNativeAd> {
    public static String PLACEMENT_ID_KEY = "key_facebook_placement_id";
    /**
     * When true, loads pass MediaCacheFlag.ALL; otherwise the SDK's plain load runs.
     */
    private boolean cacheMedia;
    private Handler handler = new Handler(Looper.getMainLooper());

    public FacebookNativeAdapter(boolean cacheMedia) {
        this.cacheMedia = cacheMedia;
    }

    /**
     * Builds a fresh VNativeAd on each call, copying the text fields and wrapping the SDK ad
     * itself.
     */
    static VNativeAd toVNativeAd(NativeAd nativeAd) {
        VNativeAd.Builder builder = new VNativeAd.Builder();
        String packageName = AdHelper.getPackageName(nativeAd);
        // Ads without a package name are treated as content ads
        builder.adSource(AdSource.FB).adType(TextUtils.isEmpty(AdHelper.getPackageName(nativeAd)) ? AdType.Content : AdType.AppInstall).nativeAd(nativeAd).title(nativeAd.getAdTitle()).subTitle(nativeAd.getAdSubtitle()).body(nativeAd.getAdBody()).setPackageName(packageName).cta(nativeAd.getAdCallToAction());
        // A missing icon or cover image, or a URL that fails to parse, is caught, so the ad is
        // still built without that Uri.
        try {
            builder.icon(Uri.parse(nativeAd.getAdIcon().getUrl()));
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        try {
            builder.image(Uri.parse(nativeAd.getAdCoverImage().getUrl()));
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        return builder.build();
    }

    @Override
    public final void requestAd(final Context context, final Bundle bundle, final ILoadCallback<VNativeAd> iLoadCallback, final IActionCallback<VNativeAd> iActionCallback) {
        String placementId = bundle.getString(PLACEMENT_ID_KEY);
        if (TextUtils.isEmpty(placementId)) {
            iLoadCallback.onError(bundle, new AdException("no fb placement id", AdException.ERROR_CODE_AD));
            return;
        }
        final NativeAd nativeAd = new NativeAd(context.getApplicationContext(), placementId);
        AdListener adListener = new AdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                if (iActionCallback != null) {
                    // Each event converts the ad again, so the action callback gets a new
                    // VNativeAd, not the one passed to onResponse.
                    iActionCallback.onClick(FacebookNativeAdapter.toVNativeAd((NativeAd) ad));
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                if (iActionCallback != null) {
                    iActionCallback.onImpression(FacebookNativeAdapter.toVNativeAd((NativeAd) ad));
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (adError != null) {
                    // Code and message are joined by a space; for example, code 7 with message "x"
                    // gives "7 x".
                    iLoadCallback.onError(bundle, new AdException(adError.getErrorCode() + " " + adError.getErrorMessage(), AdException.ERROR_CODE_AD));
                } else {
                    iLoadCallback.onError(bundle, new AdException("fb ad error unknown reasion", AdException.ERROR_CODE_AD));
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Only the NativeAd this request created counts as loaded; a null or different ad
                // is reported as an unknown error.
                if (ad == null || nativeAd != ad) {
                    if (iLoadCallback != null) {
                        iLoadCallback.onError(bundle, new AdException("fb ad error unknown reasion", AdException.ERROR_CODE_AD));
                    }
                } else if (iLoadCallback != null) {
                    iLoadCallback.onResponse(bundle, FacebookNativeAdapter.toVNativeAd(nativeAd));
                }
            }
        };
        nativeAd.setAdListener(adListener);
        // The listener is set before the load is posted, so it is already in place for every load
        // event.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                if (cacheMedia) {
                    nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
                } else {
                    nativeAd.loadAd();
                }
            }
        });
    }
}
