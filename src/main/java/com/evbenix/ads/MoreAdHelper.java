package com.evbenix.ads;

import android.content.Context;

import com.evbenix.ads.ext.FullScreenAdController;
import com.evbenix.ads.formats.VNativeAd;
import com.evbenix.ads.cache.AdCache;

/**
 *
 * show {@link  FullScreenAdController}
 *
 */
public class MoreAdHelper {


    public static boolean isInterstitialOrRewarded(VNativeAd ad) {
        return isInterstitialAd(ad) || isRewardedAd(ad);
    }

    /**
     * Decided only by source id. A source in neither list counts as neither kind. The two lists do
     * not overlap, so no ad is both.
     */
    public static boolean isInterstitialAd(VNativeAd ad) {
        final int adSource = ad.getAdSource();

        boolean isInterstitial = false;
        if (adSource == 11
                || adSource == 25
                || adSource == 17
                || adSource == 20
                || adSource == 22
                || adSource == 18
                || adSource == 13) {

            isInterstitial = true;
        }
        return isInterstitial;
    }

    public static boolean isRewardedAd(VNativeAd ad) {
        final int adSource = ad.getAdSource();

        boolean isInterstitial = false;
        if (adSource == 15
                || adSource == 24
                || adSource == 21
                || adSource == 14
                || adSource == 19) {

            isInterstitial = true;
        }
        return isInterstitial;
    }

    /**
     * Returns null when the wrapped object is missing or is not a full-screen controller.
     */
    private static FullScreenAdController getVinterstitialAd(VNativeAd ad) {
        Object obj = ad.getNativeAd();
        if (obj != null && obj instanceof FullScreenAdController) {
            FullScreenAdController vin = (FullScreenAdController) obj;
            return vin;
        }
        return null;
    }

    /**
     * The ad leaves the cache before the ready check, so it is removed even when this returns
     * false. A loaded ad is shown through its controller, and the result is the controller's
     * isLoaded().
     */
    public static boolean showAndRenderAd(Context context, VNativeAd ad) {
        if (null != ad && MoreAdHelper.isInterstitialOrRewarded(ad)) {
            // Remove from cache list.
            AdCache.getInstance().remove(ad);

            FullScreenAdController inter = getVinterstitialAd(ad);
            if (null != inter && inter.isLoaded()) {
                inter.show();
                return true;
            }
        }
        return false;
    }

    /**
     * ad must not be null. Ads that are not full-screen are ignored silently.
     */
    public static void setFullScreenAdListener(VNativeAd ad, VFullScreenAdListener listener) {
        if (MoreAdHelper.isInterstitialOrRewarded(ad)) {
            FullScreenAdController inter = getVinterstitialAd(ad);
            if (null != inter) {
                inter.setAdListener(listener);
            }
        }
    }
}
