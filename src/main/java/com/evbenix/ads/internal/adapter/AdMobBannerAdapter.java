/*
 * Starts AdMob banner requests for one placement. The constructor triggers the shared one-time
 * AdMob initialization. requestAd checks the placement id in the bundle, builds an AdView and
 * hands it to a BannerLoadTask. That task is posted to the main thread and reports through the
 * given callbacks.
 */
package com.evbenix.ads.internal.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdView;
import com.evbenix.ads.AdException;
import com.evbenix.ads.formats.VNativeAd;

public final class AdMobBannerAdapter implements AdNetworkAdapter<VNativeAd> {
    private Handler handler;

    public AdMobBannerAdapter(Context context, String applicationId) {
        AdMobInitializer.initialize(context.getApplicationContext(), applicationId);
        // Every load task this adapter posts through this handler runs on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    public final void requestAd(Context context, Bundle bundle, final ILoadCallback<VNativeAd> loadCallback, IActionCallback<VNativeAd> actionCallback) {
        String placementId = bundle.getString(AdMobInitializer.KEY_UNIT_ID);
        // A missing or empty id fails at once on the calling thread, before any view is built.
        if (TextUtils.isEmpty(placementId)) {
            loadCallback.onError(bundle, new AdException("no admob placement id", AdException.ERROR_CODE_AD));
        } else {
            AdView adView = new AdView(context);
            BannerLoadTask bannerLoadTask = new BannerLoadTask(adView, placementId, bundle, loadCallback, actionCallback);
            this.handler.post(bannerLoadTask);
        }
    }
}
