package com.evbenix.ads.cache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "clientInfo" part of request bodies and uploaded events: the host app and its channel.
 */
public final class AdRequestInfo {
    private String packageName;
    private int versionCode;
    private String versionName;
    private String channel;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Unset text fields are left out, since org.json drops a key put with null.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("packageName", packageName);
            json.put("versionCode", versionCode);
            json.put("versionName", versionName);
            json.put("channel", channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return "AdRequestInfo{" +
                "packageName='" + packageName + '\'' +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", channel='" + channel + '\'' +
                '}';
    }
}
