/*
 * Reads the report configuration cached as JSON under the "cc_json" preference and parses it. An
 * empty entry, or any exception while reading or parsing, yields null.
 */
package com.evbenix.ads.cache;

import android.text.TextUtils;

import com.evbenix.ads.MoreSDK;
import com.evbenix.ads.internal.helper.AdHelper;
import com.evbenix.ads.internal.utils.PrefsStore;

public final class ConfigCache {
    public static ReportConfig loadCachedConfig() {
        try {
            String cachedJson = PrefsStore.getInstance(MoreSDK.getAppContext()).getString("cc_json", "");
            if (!TextUtils.isEmpty(cachedJson)) {
                return AdHelper.parseConfig(cachedJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
