package com.evbenix.ads.cache;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerAdRequest {

    private AdRequestInfo clientInfo;
    private DeviceInfo deviceInfo;
    private PsDevInfo psDevInfo;
    /**
     * 0 when never set.
     */
    private int adCount;

    public final void setClientInfo(AdRequestInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    public final void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public final void setPsDevInfo(PsDevInfo psDevInfo) {
        this.psDevInfo = psDevInfo;
    }

    /**
     * The four null puts remove those keys, so they never appear in the JSON. clientInfo,
     * deviceInfo and psDevInfo must all be set first: a null one throws NullPointerException,
     * which is not a JSONException and is not caught here.
     */
    public final JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("osNewPkg", null);
            jsonObject.put("psAppQuit", null);
            jsonObject.put("psApps", null);
            jsonObject.put("osRunning", null);
            jsonObject.put("clientInfo", clientInfo.toJson());
            jsonObject.put("deviceInfo", deviceInfo.toJson());
            jsonObject.put("psDevInfo", psDevInfo.toJson());
            jsonObject.put("adCount", adCount);

        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * Also lists osPkgs and pageId, which toJson does not send.
     */
    @Override
    public final String toString() {
        return "ServerAdRequest{" +
                "osNewPkg=null" +
                ", psAppQuit='null'" +
                ", psApps=null" +
                ", osRunning=null" +
                ", clientInfo=" + clientInfo +
                ", deviceInfo=" + deviceInfo +
                ", psDevInfo=" + psDevInfo +
                ", osPkgs=null" +
                ", pageId=0" +
                ", adCount=" + adCount +
                '}';
    }

    public final void setAdCount(int adCount) {
        this.adCount = adCount;
    }
}
