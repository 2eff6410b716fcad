package com.evbenix.ads.internal.utils;

import android.content.Context;

/**
 * Per-process device helper.
 */
public final class DeviceUtils {
    private static DeviceUtils instance;

    private DeviceUtils() {
    }

    public static synchronized DeviceUtils getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceUtils();
        }
        return instance;
    }

    /**
     * The Facebook attribution id comes from the Facebook app, which the SDK does not ask: always "".
     */
    public String getFbAid() {
        return "";
    }
}
