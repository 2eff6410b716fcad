/*
 * Starts AdMob interstitial requests. The constructor triggers the shared AdMob initialization.
 * Each requestAd builds a new InterstitialAd and, when the bundle holds a placement id, posts an
 * InterstitialLoadTask to the main looper. That task reports through the callbacks.
 */
package com.evbenix.ads.internal.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.gms.ads.InterstitialAd;
import com.evbenix.ads.AdException;
import com.evbenix.ads.formats.VNativeAd;

public final class AdMobInterstitialAdapter implements AdNetworkAdapter<VNativeAd> {

    public AdMobInterstitialAdapter(Context context, String applicationId) {
        AdMobInitializer.initialize(context.getApplicationContext(), applicationId);
    }

    public final void requestAd(final Context context, Bundle bundle, final ILoadCallback<VNativeAd> loadCallback, IActionCallback<VNativeAd> actionCallback) {
        // A handler on the context's main looper is made for each request, so the load task runs
        // on the UI thread.
        Handler handler = new Handler(context.getMainLooper());
        String placementId = bundle.getString(AdMobInitializer.KEY_UNIT_ID);
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        // A missing or empty id reports the error synchronously on the calling thread.
        if (TextUtils.isEmpty(placementId)) {
            loadCallback.onError(bundle, new AdException("no admob placement id", AdException.ERROR_CODE_AD));
        } else {
            InterstitialLoadTask interstitialLoadTask = new InterstitialLoadTask(interstitialAd, placementId, loadCallback, bundle, actionCallback);
            handler.post(interstitialLoadTask);
        }
    }
}
