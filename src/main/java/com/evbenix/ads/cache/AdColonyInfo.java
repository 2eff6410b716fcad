package com.evbenix.ads.cache;

import java.util.List;

/**
 * The app id and zone ids of the AdColony SDK, from the policy's "initAdSdkInfo".
 */
public final class AdColonyInfo {
    private String appId;
    private List<String> zoneIds;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public List<String> getZoneIds() {
        return zoneIds;
    }

    public void setZoneIds(List<String> zoneIds) {
        this.zoneIds = zoneIds;
    }
}
