package com.evbenix.ads.cache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Func : PsDevInfo.java
 */

public final class PsDevInfo {

    /**
     * Device identifiers sent with each ad request. Every field is null until set.
     */
    private String imei;
    private String androidAdId;
    private String androidId;
    private String mac;
    private String btMac;
    private String fbAid;

    /**
     * Public; AdRequester assigns it directly.
     */
    public String versionName;

    public final void setImei(String imei) {
        this.imei = imei;
    }

    public final void setAndroidAdId(String androidAdId) {
        this.androidAdId = androidAdId;
    }

    public final void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public final void setMac(String mac) {
        this.mac = mac;
    }

    public final void setBtMac(String btMac) {
        this.btMac = btMac;
    }

    public final void setFbAid(String fbAid) {
        this.fbAid = fbAid;
    }

    /**
     * org.json removes a key when put is given null, so unset fields are left out of the output.
     * Returns null if a put throws.
     */
    public final JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("versionName", versionName);
            jsonObject.put("imei", imei);
            jsonObject.put("androidAdId", androidAdId);
            jsonObject.put("androidId", androidId);
            jsonObject.put("mac", mac);
            jsonObject.put("btMac", btMac);
            jsonObject.put("fbAid", fbAid);

        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }

        return jsonObject;
    }

    @Override
    public final String toString() {
        return "PsDevInfo{" +
                "versionName='" + versionName + '\'' +
                ", imei='" + imei + '\'' +
                ", androidAdId='" + androidAdId + '\'' +
                ", androidId='" + androidId + '\'' +
                ", mac='" + mac + '\'' +
                ", btMac='" + btMac + '\'' +
                ", fbAid='" + fbAid + '\'' +
                '}';
    }
}
