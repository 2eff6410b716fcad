package com.evbenix.ads.internal.utils;

import android.os.Build;

import com.evbenix.ads.MoreSDK;

import java.util.Locale;

/**
 * App and device facts, read from the SDK's app context on every call; MoreSDK must be
 * initialised first.
 */
public final class DeviceInfo {

    private static DeviceInfo instance;

    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    private DeviceInfo() {

    }

    public int getVersionCode() {
        return AppInfo.getVersionCode(MoreSDK.getAppContext());
    }

    /**
     * "" when the manifest has no version name.
     */
    public String getVersionName() {
        String versionName = AppInfo.getVersionName(MoreSDK.getAppContext());
        return versionName == null ? "" : versionName;
    }

    public String getPackageName() {
        return MoreSDK.getAppContext().getPackageName();
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The Android id; "" when the device has none.
     */
    public String getDeviceId() {
        String androidId = AppInfo.getAndroidId(MoreSDK.getAppContext());
        return androidId == null ? "" : androidId;
    }
}
