package com.evbenix.ads.cache;

import android.content.Context;

/**
 * Facts about the SDK's configuration for reports.
 */
public final class SdkConfig {
    private static SdkConfig instance;

    private final Context context;

    private SdkConfig(Context context) {
        this.context = context;
    }

    public static synchronized SdkConfig getInstance(Context context) {
        if (instance == null) {
            instance = new SdkConfig(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The code of the policy in use, -1 without one.
     */
    public int getConfigVersion() {
        return AdManager.getInstance(context).getPolicyCode();
    }
}
