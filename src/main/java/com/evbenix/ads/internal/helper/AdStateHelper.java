package com.evbenix.ads.internal.helper;

import com.evbenix.ads.formats.VNativeAd;

/**
 * Guards the one AdMob rewarded-video instance: while a loaded video is waiting to be shown, no
 * new load may replace it.
 */
public final class AdStateHelper {
    private static VNativeAd loadedAd;

    private AdStateHelper() {
        // no instances
    }

    /**
     * True when no loaded video is pending, or the pending one was destroyed or has expired.
     */
    public static synchronized boolean isReadyToLoad() {
        return loadedAd == null || loadedAd.isDestroy() || loadedAd.isExpired();
    }

    public static synchronized void onLoaded(VNativeAd ad) {
        loadedAd = ad;
    }

    public static synchronized void onLoadFailed() {
        loadedAd = null;
    }

    /**
     * The shown video is used up, so the instance may load again.
     */
    public static synchronized void onClosed() {
        loadedAd = null;
    }
}
