/*
 * Builds the body of the policy request from app, device and client-params parts. It serializes
 * them as one JSON object, with each part's own toJson() nested under "clientInfo", "deviceInfo"
 * and "clientParams".
 */
package com.evbenix.ads.cache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of the policy request.
 */
public final class PolicyRequestBody {
    private AdRequestInfo appInfo;
    private DeviceInfo deviceInfo;
    private ClientParams clientParams;

    public void setAppInfo(AdRequestInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setClientParams(ClientParams clientParams) {
        this.clientParams = clientParams;
    }

    /**
     * A part that was never set is left out.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("clientInfo", appInfo == null ? null : appInfo.toJson());
            json.put("deviceInfo", deviceInfo == null ? null : deviceInfo.toJson());
            // Parts are read only when toJson() runs, so changes made to a part after its setter
            // call still appear in the output.
            json.put("clientParams", clientParams == null ? null : clientParams.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
