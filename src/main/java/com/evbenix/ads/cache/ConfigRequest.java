/*
 * Builds the body of the URL-config request: it keeps the app and device parts it is given and
 * serializes them as one JSON object, with each part's own toJson() nested under "clientInfo" and
 * "deviceInfo".
 */
package com.evbenix.ads.cache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of the URL-config request.
 */
public final class ConfigRequest {
    private AdRequestInfo appInfo;
    private DeviceInfo deviceInfo;

    public void addAppInfo(AdRequestInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void addDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * A part that was never added is left out.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Each part's toJson() runs only here, so setter calls made on an added part after
            // addAppInfo or addDeviceInfo still reach the output.
            json.put("clientInfo", appInfo == null ? null : appInfo.toJson());
            json.put("deviceInfo", deviceInfo == null ? null : deviceInfo.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
