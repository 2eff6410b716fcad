package com.evbenix.ads.cache;

import com.evbenix.ads.MoreSDK;
import com.evbenix.ads.internal.utils.PrefsStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoint URLs by name, from the URL config.
 */
public final class UrlProvider {
    private static UrlProvider instance;

    public static synchronized UrlProvider getInstance() {
        if (instance == null) {
            instance = new UrlProvider();
        }
        return instance;
    }

    private UrlProvider() {
    }

    /**
     * Reads the cached config while it is unexpired; otherwise fetches it and caches the result.
     * null when neither gives a config or the config has no entry of that name.
     */
    public String getUrl(String name) {
        ReportConfig config = getConfig();
        if (config != null && config.getUrls() != null) {
            for (ReportConfig.ConfigEntry entry : config.getUrls()) {
                if (name.equals(entry.getName())) {
                    return entry.getUrl();
                }
            }
        }
        return null;
    }

    private synchronized ReportConfig getConfig() {
        ReportConfig config = ConfigCache.loadCachedConfig();
        if (config == null || config.isExpired()) {
            config = ConfigLoader.fetchConfig();
            if (config != null) {
                PrefsStore.getInstance(MoreSDK.getAppContext()).putString("cc_json", toJson(config));
            }
        }
        return config;
    }

    /**
     * The fetched config with its expiry, in the shape AdHelper.parseConfig reads.
     */
    private static String toJson(ReportConfig config) {
        JSONObject json = new JSONObject();
        try {
            json.put("expireHours", config.getExpireHours());
            json.put("expireTime", config.getExpireTime());
            json.put("maxEvents", config.getMaxEvents());
            JSONArray urls = new JSONArray();
            if (config.getUrls() != null) {
                for (ReportConfig.ConfigEntry entry : config.getUrls()) {
                    urls.put(new JSONObject().put("name", entry.getName()).put("url", entry.getUrl()));
                }
            }
            json.put("urls", urls);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
