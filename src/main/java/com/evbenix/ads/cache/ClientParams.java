package com.evbenix.ads.cache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The "clientParams" part of the policy request: the app's extra info and the ad sources this
 * build can serve.
 */
public final class ClientParams {
    private JSONObject extraInfo;
    private List<Integer> admobSources;
    private List<Integer> virgoSources;

    public void setExtraInfo(JSONObject extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setAdmobSources(List<Integer> admobSources) {
        this.admobSources = admobSources;
    }

    public void setVirgoSources(List<Integer> virgoSources) {
        this.virgoSources = virgoSources;
    }

    /**
     * Unset parts are left out.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("extraInfo", extraInfo);
            json.put("admobSources", admobSources == null ? null : new JSONArray(admobSources));
            json.put("virgoSources", virgoSources == null ? null : new JSONArray(virgoSources));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
