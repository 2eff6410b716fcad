/*
 * Calls MobileAds.initialize until one call succeeds, and holds the bundle keys that the adapters
 * and load tasks read. initialize only posts work to the front of the main queue. That work
 * therefore runs ahead of load tasks the adapters post there afterwards.
 */
package com.evbenix.ads.internal.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;

/**
 * Description:admob初始化
 */

public final class AdMobInitializer {

    /**
     * It is volatile because the main thread writes it and callers of initialize on any thread
     * read it.
     */
    private volatile static boolean initialized = false;

    public static String KEY_UNIT_ID = "key_admob_unit";
    public static String KEY_WIDTH = "key_admob_width";
    public static String KEY_HEIGHT = "key_admob_height";

    public static synchronized void initialize(final Context context, final String appId) {
        if (!initialized) {
            new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    // The flag is checked again because several calls can post runnables before
                    // the first one runs. A failure leaves the flag false, so a later runnable or
                    // call tries again.
                    if (!initialized) {
                        try {
                            MobileAds.initialize(context.getApplicationContext(), appId);
                            initialized = true;
                        } catch (Exception | NoClassDefFoundError e) {
                           e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
