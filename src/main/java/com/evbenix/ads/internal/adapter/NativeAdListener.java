/*
 * Sends generic AdMob events from a native ad loader back to the NativeLoadTask that created it.
 * Load failures go to the task's load callback with the error code. Opening an ad is reported as a
 * click, carrying the task's latest converted nativeAd. Loaded ads arrive through the task's typed
 * listeners, not through onAdLoaded here.
 */
package com.evbenix.ads.internal.adapter;

import com.google.android.gms.ads.AdListener;
import com.evbenix.ads.AdException;

/**
 * Description:admob native广告 加载的listener.
 */
final class NativeAdListener extends AdListener {

    private NativeLoadTask outerTask;

    NativeAdListener(NativeLoadTask nativeLoadTask) {
        this.outerTask = nativeLoadTask;
    }

    @Override
    public final void onAdClosed() {
        super.onAdClosed();
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        this.outerTask.callback.onError(this.outerTask.bundle, new AdException("admob ad error  errorCode : " + errorCode, AdException.ERROR_CODE_AD));
    }

    @Override
    public final void onAdLeftApplication() {
        super.onAdLeftApplication();
    }

    @Override
    public final void onAdOpened() {
        super.onAdOpened();
        this.outerTask.actionCallback.onClick(this.outerTask.nativeAd);
    }

    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
    }
}
