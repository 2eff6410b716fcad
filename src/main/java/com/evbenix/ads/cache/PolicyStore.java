/*
 * Keeps the ad policy as JSON in preferences under "ad_policy_json", using PolicyFetcher to parse
 * and serialize it, and falls back to a bundled asset when the stored copy has no page policies.
 */
package com.evbenix.ads.cache;

import android.content.Context;

import com.evbenix.ads.internal.utils.PrefsStore;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 服务端下发的广告请求策略.
 */
public final class PolicyStore {

    private Context context;

    /**
     * If parsing throws, the stored string is cleared. Any result without page policies, including
     * the default AdConfig built from a blank string, is replaced by the asset policy, which is
     * null if the asset cannot be read.
     */
    public final AdConfig getPolicy() {
        AdConfig policy = null;
        try {
            String json = PrefsStore.getInstance(context).getString("ad_policy_json", "");
            policy = PolicyFetcher.parsePolicy(json);
        } catch (Exception e) {
            clearPolicy();
        }

        int policyPages = policy == null || policy.getPolicies() == null ? 0 : policy.getPolicies().size();
        if (policyPages <= 0) {
            policy = loadDefaultPolicy();
        }
        return policy;
    }

    public final void savePolicy(final AdConfig policy) {
        try {
            String json = PolicyFetcher.serializePolicy(policy);
            PrefsStore.getInstance(context).putString("ad_policy_json", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void clearPolicy() {
        PrefsStore.getInstance(context).putString("ad_policy_json", "");
    }

    /**
     * Lines are joined without separators. The parsed policy gets expireTime 0 and is written to
     * preferences, so later getPolicy calls read it from there instead of the asset.
     */
    private AdConfig loadDefaultPolicy() {
        AdConfig policy = null;
        try {
            BufferedReader reader = null;
            StringBuilder json = new StringBuilder();
            InputStream in = context.getAssets().open("ad_policy_default.json");
            reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                json.append(line);
            }
            reader.close();

            policy = PolicyFetcher.parsePolicy(json.toString());
            policy.setExpireTime(0L);
            savePolicy(policy);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return policy;
    }

    public PolicyStore(Context context) {
        this.context = context;
    }
}
