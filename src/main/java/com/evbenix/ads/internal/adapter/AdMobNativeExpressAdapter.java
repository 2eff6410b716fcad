/*
 * Starts native express requests. The constructor triggers the shared AdMob initialization.
 * requestAd reads the placement id and the requested size from the bundle and builds a
 * NativeExpressAdView. It then posts a NativeExpressLoadTask to the main looper, which loads the
 * view and reports through the callbacks.
 */
package com.evbenix.ads.internal.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.NativeExpressAdView;
import com.evbenix.ads.AdException;
import com.evbenix.ads.formats.VNativeAd;

public final class AdMobNativeExpressAdapter implements AdNetworkAdapter<VNativeAd> {
    private Handler handler;

    public AdMobNativeExpressAdapter(Context context, String applicationId) {
        AdMobInitializer.initialize(context.getApplicationContext(), applicationId);
        this.handler = new Handler(Looper.getMainLooper());
    }

    public final void requestAd(Context context, Bundle bundle, final ILoadCallback<VNativeAd> loadCallback, IActionCallback<VNativeAd> actionCallback) {
        String placementId = bundle.getString(AdMobInitializer.KEY_UNIT_ID);
        // An empty id fails synchronously, before any view is created.
        if (TextUtils.isEmpty(placementId)) {
            loadCallback.onError(bundle, new AdException("no admob placement id", AdException.ERROR_CODE_AD));
        } else {
            // A missing width or height defaults to 0, and the load task then uses SMART_BANNER
            // instead of a fixed size.
            int width = bundle.getInt(AdMobInitializer.KEY_WIDTH, 0);
            int height = bundle.getInt(AdMobInitializer.KEY_HEIGHT, 0);
            NativeExpressAdView adView = new NativeExpressAdView(context);
            NativeExpressLoadTask nativeExpressLoadTask = new NativeExpressLoadTask(adView, placementId, width, height, loadCallback, bundle, actionCallback);
            this.handler.post(nativeExpressLoadTask);
        }
    }
}
