/*
 * Requests native AdMob ads and turns loaded app-install or content ads into VNativeAd objects.
 * requestAd checks the placement id and posts a NativeLoadTask to the main looper. That task reads
 * returnImageUrls from this adapter when it builds its loader. It then calls convert on each
 * loaded ad before passing the result to the load callback. The constructor triggers the shared
 * one-time AdMob initialization.
 */
package com.evbenix.ads.internal.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.evbenix.ads.AdException;
import com.evbenix.ads.formats.AdSource;
import com.evbenix.ads.formats.AdType;
import com.evbenix.ads.formats.VNativeAd;
import com.evbenix.ads.internal.helper.AdHelper;

public final class AdMobNativeAdapter implements AdNetworkAdapter<VNativeAd> {
    private Handler handler;
    /**
     * NativeLoadTask reads this when it runs; true adds loader options that ask AdMob for image
     * URLs.
     */
    boolean returnImageUrls;

    /**
     * Converts a loaded admob native ad into a VNativeAd; returns null for other ad types.
     */
    static VNativeAd convert(NativeAd ad) {
        // Every result is tagged AdmobAdvanced; the branches below add the type, the text and
        // image assets, and the source ad itself.
        VNativeAd.Builder builder = new VNativeAd.Builder().adSource(AdSource.AdmobAdvanced);
        VNativeAd nativeAd;
        if (ad instanceof NativeAppInstallAd) {
            NativeAppInstallAd appInstallAd = (NativeAppInstallAd) ad;
            // The store app id becomes the package name; content ads get none.
            String packageName = AdHelper.getStoreAppId(appInstallAd);
            builder.adType(AdType.AppInstall).nativeAd(appInstallAd);
            // Each text asset is optional, so only non-null ones are copied, as strings through
            // toString. Missing ones stay at the builder's defaults.
            if (appInstallAd.getCallToAction() != null) {
                builder.cta(appInstallAd.getCallToAction().toString());
            }
            if (appInstallAd.getBody() != null) {
                builder.body(appInstallAd.getBody().toString());
            }
            if (appInstallAd.getHeadline() != null) {
                builder.title(appInstallAd.getHeadline().toString());
            }
            // The icon is taken only when both the image and its URI exist.
            if (appInstallAd.getIcon() != null && appInstallAd.getIcon().getUri() != null) {
                builder.icon(appInstallAd.getIcon().getUri());
            }
            if (appInstallAd.getImages() != null && appInstallAd.getImages().size() > 0) {
                // Only the first image is used. For example, an ad with three images contributes
                // just the URI of images.get(0), and an empty list leaves the image unset.
                builder.image(appInstallAd.getImages().get(0).getUri());
            }
            builder.setPackageName(packageName);
            nativeAd = builder.build();
        } else if (ad instanceof NativeContentAd) {
            NativeContentAd contentAd = (NativeContentAd) ad;
            builder.adType(AdType.Content).nativeAd(contentAd);
            if (contentAd.getCallToAction() != null) {
                builder.cta(contentAd.getCallToAction().toString());
            }
            if (contentAd.getBody() != null) {
                builder.body(contentAd.getBody().toString());
            }
            if (contentAd.getHeadline() != null) {
                builder.title(contentAd.getHeadline().toString());
            }
            // Content ads have no icon asset, so the advertiser logo fills the icon slot.
            if (contentAd.getLogo() != null && contentAd.getLogo().getUri() != null) {
                builder.icon(contentAd.getLogo().getUri());
            }
            if (contentAd.getImages() != null && contentAd.getImages().size() > 0) {
                builder.image(contentAd.getImages().get(0).getUri());
            }
            nativeAd = builder.build();
        } else {
            // Any other NativeAd subtype yields null.
            nativeAd = null;
        }
        return nativeAd;
    }

    public AdMobNativeAdapter(Context context, String applicationId, boolean returnImageUrls) {
        this.handler = new Handler(Looper.getMainLooper());
        AdMobInitializer.initialize(context.getApplicationContext(), applicationId);
        this.returnImageUrls = returnImageUrls;
    }

    public final void requestAd(Context context, Bundle bundle, final ILoadCallback<VNativeAd> loadCallback, IActionCallback<VNativeAd> actionCallback) {
        String placementId = bundle.getString(AdMobInitializer.KEY_UNIT_ID);
        // An empty id fails at once on the calling thread. Otherwise the task is posted with this
        // adapter so it can read returnImageUrls.
        if (TextUtils.isEmpty(placementId)) {
            loadCallback.onError(bundle, new AdException("no admob placement id", AdException.ERROR_CODE_AD));
        } else {
            NativeLoadTask nativeLoadTask = new NativeLoadTask(this, context, placementId, loadCallback, bundle, actionCallback);
            this.handler.post(nativeLoadTask);
        }
    }
}
