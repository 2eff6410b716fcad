package com.evbenix.ads.internal;

import android.content.Context;

import com.evbenix.ads.cache.AdManager;

/**
 * The SDK's own start step.
 */
public final class SdkInitializer {

    private SdkInitializer() {
    }

    /**
     * Loads the policy (on a first run the bundled default), so the policy listeners hear of it at
     * once; an expired one is then fetched in the background.
     */
    public static void init(Context context) {
        AdManager.getInstance(context.getApplicationContext()).getPolicy();
    }
}
