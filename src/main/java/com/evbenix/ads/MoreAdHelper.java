/*
 * Sorts ads into interstitial or rewarded by their source constant and reaches the
 * FullScreenAdController that such ads hold as their native object. Showing and setting a listener
 * act only when the ad is full screen and its native object really is a controller.
 */
package com.evbenix.ads;

import android.content.Context;

import com.evbenix.ads.ext.FullScreenAdController;
import com.evbenix.ads.formats.AdSource;
import com.evbenix.ads.formats.VNativeAd;
import com.evbenix.ads.cache.AdCache;

/**
 *
 * show {@link  FullScreenAdController}
 *
 */
public class MoreAdHelper {


    /**
     * ad must be non-null, since both checks call getAdSource on it without a guard.
     */
    public static boolean isInterstitialOrRewarded(VNativeAd ad) {
        return isInterstitialAd(ad) || isRewardedAd(ad);
    }

    public static boolean isInterstitialAd(VNativeAd ad) {
        // The source int is compared against fixed constants; any other source, such as
        // AdmobBanner, is neither interstitial nor rewarded.
        final int adSource = ad.getAdSource();

        boolean isInterstitial = false;
        if (adSource == AdSource.AdmobInterstitial
                || adSource == AdSource.FaceBookInterstitial
                || adSource == AdSource.MopubInterstitial
                || adSource == AdSource.VungleInterstitial
                || adSource == AdSource.UnityInterstitial
                || adSource == AdSource.AdColonyInterstatial
                || adSource == AdSource.AppLovinInterstitial) {

            isInterstitial = true;
        }
        return isInterstitial;
    }

    public static boolean isRewardedAd(VNativeAd ad) {
        final int adSource = ad.getAdSource();

        boolean isRewarded = false;
        if (adSource == AdSource.AdmobRewarded
                || adSource == AdSource.VungleRewarded
                || adSource == AdSource.UnityRewarded
                || adSource == AdSource.AppLovinRewarded
                || adSource == AdSource.AdColonyRewarded) {

            isRewarded = true;
        }
        return isRewarded;
    }

    private static FullScreenAdController getFullScreenAdController(VNativeAd ad) {
        Object obj = ad.getNativeAd();
        // Returns null when the held object is not a controller, so callers then skip showing or
        // listener setup.
        if (obj != null && obj instanceof FullScreenAdController) {
            return (FullScreenAdController) obj;
        }
        return null;
    }

    /**
     * The ad leaves the cache before the ready check, so it is removed even when this returns
     * false. A loaded ad is shown through its controller, and the result is the controller's
     * isLoaded().
     */
    public static boolean showAndRenderAd(Context context, VNativeAd ad) {
        // Null ads and ads that are not full screen return false without touching the cache.
        if (null != ad && MoreAdHelper.isInterstitialOrRewarded(ad)) {
            // Remove from cache list.
            AdCache.getInstance().remove(ad);

            FullScreenAdController controller = getFullScreenAdController(ad);
            if (null != controller && controller.isLoaded()) {
                controller.show();
                return true;
            }
        }
        return false;
    }

    public static void setFullScreenAdListener(VNativeAd ad, VFullScreenAdListener listener) {
        // Does nothing when the ad is not full screen or holds no controller, and unlike
        // showAndRenderAd it leaves the cache untouched.
        if (MoreAdHelper.isInterstitialOrRewarded(ad)) {
            FullScreenAdController controller = getFullScreenAdController(ad);
            if (null != controller) {
                controller.setAdListener(listener);
            }
        }
    }
}
