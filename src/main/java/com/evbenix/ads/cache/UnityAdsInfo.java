package com.evbenix.ads.cache;

/**
 * The app id of one ad network's SDK, from the policy's "initAdSdkInfo".
 */
public final class UnityAdsInfo {
    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
