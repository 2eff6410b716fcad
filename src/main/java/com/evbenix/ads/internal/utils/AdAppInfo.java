/*
 * Plain holder for one app id object per ad network, filled through setters and read through
 * getters, with no logic between them.
 */
package com.evbenix.ads.internal.utils;

import com.evbenix.ads.cache.AdColonyInfo;
import com.evbenix.ads.cache.AdMobInfo;
import com.evbenix.ads.cache.ApplovinInfo;
import com.evbenix.ads.cache.UnityAdsInfo;
import com.evbenix.ads.cache.VungleInfo;

/**
 * The per-network SDK app ids of the policy's "initAdSdkInfo".
 */
public final class AdAppInfo {
    /**
     * Each field stays null until its setter runs, so a getter returns null for any network that
     * was never set.
     */
    private AdMobInfo adMobInfo;
    private ApplovinInfo applovinInfo;
    private AdColonyInfo adColonyInfo;
    private UnityAdsInfo unityAdsInfo;
    private VungleInfo vungleInfo;

    public AdMobInfo getAdMobInfo() {
        return adMobInfo;
    }

    /**
     * Each setter keeps the reference it is given and may be called again to replace it; nothing
     * checks for null.
     */
    public void setAdMobInfo(AdMobInfo adMobInfo) {
        this.adMobInfo = adMobInfo;
    }

    public ApplovinInfo getApplovinInfo() {
        return applovinInfo;
    }

    public void setApplovinInfo(ApplovinInfo applovinInfo) {
        this.applovinInfo = applovinInfo;
    }

    public AdColonyInfo getAdColonyInfo() {
        return adColonyInfo;
    }

    public void setAdColonyInfo(AdColonyInfo adColonyInfo) {
        this.adColonyInfo = adColonyInfo;
    }

    public UnityAdsInfo getUnityAdsInfo() {
        return unityAdsInfo;
    }

    public void setUnityAdsInfo(UnityAdsInfo unityAdsInfo) {
        this.unityAdsInfo = unityAdsInfo;
    }

    public VungleInfo getVungleInfo() {
        return vungleInfo;
    }

    public void setVungleInfo(VungleInfo vungleInfo) {
        this.vungleInfo = vungleInfo;
    }
}
