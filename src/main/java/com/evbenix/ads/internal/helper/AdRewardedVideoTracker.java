package com.evbenix.ads.internal.helper;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.evbenix.ads.VFullScreenAdListener;
import com.evbenix.ads.ext.FullScreenAdController;
import com.evbenix.ads.ext.FullScreenAdListenerDelegate;

/**
 * The VNativeAd payload of an AdMob rewarded video. AdMobRewardedVideoAdapter forwards the video's
 * events, the reward bundle included, and they reach the app's listener set with setAdListener.
 */
public class AdRewardedVideoTracker extends FullScreenAdListenerDelegate implements FullScreenAdController {
    private RewardedVideoAd rewardedVideoAd;

    /**
     * Attached only once the shared instance reports a loaded video.
     */
    public void attach(RewardedVideoAd rewardedVideoAd) {
        this.rewardedVideoAd = rewardedVideoAd;
    }

    @Override
    public void setAdListener(VFullScreenAdListener listener) {
        setDelegate(listener);
    }

    @Override
    public boolean isLoaded() {
        return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
    }

    @Override
    public void show() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.show();
        }
    }

    /**
     * Drops the listener and the instance. The instance itself is shared and is destroyed by the
     * adapter when the video closes.
     */
    @Override
    public void destroy() {
        clearDelegate();
        rewardedVideoAd = null;
    }
}
