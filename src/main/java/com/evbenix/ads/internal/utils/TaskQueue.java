/*
 * Collects device, network and locale facts into one lazily created singleton: init reads them all
 * once from MoreSDK's app context into fields, and flush clears only the initialized flag, so the
 * next init reads everything again. Before the first init, String getters return null and numeric
 * ones 0.
 */
package com.evbenix.ads.internal.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.evbenix.ads.MoreSDK;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Device, network and locale facts, collected once by init() and kept until flush(). Values that
 * cannot be read are "".
 */
public final class TaskQueue {

    /**
     * Bytes per megabyte, 1,048,576, used to turn byte totals into whole MB.
     */
    private static final long MB = 1024 * 1024;

    private static TaskQueue instance;

    public static synchronized TaskQueue getInstance() {
        if (instance == null) {
            instance = new TaskQueue();
        }
        return instance;
    }

    /**
     * Set only after every field has been read, and cleared by flush.
     */
    private boolean initialized;

    private String country;
    private String carrier;
    private String locale;
    private String networkType;
    private String timeZone;
    private String udid;
    private String screenSize;
    private String manufacturer;
    private String brand;
    private String systemVersion;
    private int apiLevel;
    private String androidId;
    private int screenWidth;
    private String macAddress;
    private String imei;
    private String imsi;
    private String serialNumber;
    private int screenHeight;
    private String fingerprint;
    private String hardware;
    private String product;
    private String board;
    private long uptime;
    private String cpuAbi;
    private long totalMemory;
    private long totalStorage;
    private String deviceModel;
    private long installTime;

    private TaskQueue() {

    }

    /**
     * Reads every field from the SDK's app context; later calls do nothing until flush().
     */
    public synchronized void init() {
        // A second init before flush returns here and keeps the values from the first read.
        if (initialized) {
            return;
        }
        Context context = MoreSDK.getAppContext();

        Locale defaultLocale = Locale.getDefault();
        country = defaultLocale.getCountry();
        // Language and country in the locale's own text form, for example "en_US"; country is ""
        // when the locale has none.
        locale = defaultLocale.toString();
        timeZone = TimeZone.getDefault().getID();

        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing operator name becomes "" rather than null.
        carrier = emptyIfNull(telephony.getNetworkOperatorName());
        imei = AppInfo.getImei(context);
        // Like the IMEI, the IMSI needs the phone-state permission, which the SDK does not hold.
        imsi = "";

        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // For example "WIFI" or "MOBILE"; "" when offline.
        networkType = network == null ? "" : emptyIfNull(network.getTypeName());
        // Only the interface named wlan0 is read; without it, or on any error, getMacAddress gives
        // "".
        macAddress = AppInfo.getMacAddress("wlan0");

        // The Android id serves as the device's udid.
        androidId = emptyIfNull(AppInfo.getAndroidId(context));
        udid = androidId;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixel sizes of the display metrics at the time init runs, so they follow the orientation
        // of that moment.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Width x height in pixels, for example "1080x1920".
        screenSize = screenWidth + "x" + screenHeight;

        manufacturer = Build.MANUFACTURER;
        brand = Build.BRAND;
        deviceModel = Build.MODEL;
        systemVersion = Build.VERSION.RELEASE;
        apiLevel = Build.VERSION.SDK_INT;
        serialNumber = Build.SERIAL;
        fingerprint = Build.FINGERPRINT;
        hardware = Build.HARDWARE;
        product = Build.PRODUCT;
        board = Build.BOARD;
        cpuAbi = Build.CPU_ABI;
        // Milliseconds since boot.
        uptime = SystemClock.elapsedRealtime();

        // Both totals are in MB.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        // Integer division drops the remainder: a totalMem of 3,221,225,472 bytes gives 3072.
        totalMemory = memory.totalMem / MB;
        StatFs data = new StatFs(Environment.getDataDirectory().getPath());
        // The cast to long comes before the multiply, so a large disk cannot overflow int:
        // 10,000,000 blocks of 4096 bytes are 40,960,000,000 bytes, which divide to 39062 MB.
        totalStorage = (long) data.getBlockCount() * data.getBlockSize() / MB;

        try {
            // firstInstallTime is in milliseconds since the epoch and marks the app's first
            // install, kept across updates.
            installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
        // Set last, so if any step above throws, the flag stays false and the next init tries
        // again; fields read before the failure keep their new values.
        initialized = true;
    }

    /**
     * Marks the collected fields stale, so the next init() reads them again.
     */
    public synchronized void flush() {
        // A getter called between flush and the next init still returns the previous value.
        initialized = false;
    }

    public String getCountry() {
        // Getters are not synchronized and do not call init; they return whatever the last init
        // stored.
        return country;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getLocale() {
        return locale;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getUdid() {
        return udid;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getBrand() {
        return brand;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public int getApiLevel() {
        return apiLevel;
    }

    public String getAndroidId() {
        return androidId;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public String getHardware() {
        return hardware;
    }

    public String getProduct() {
        return product;
    }

    public String getBoard() {
        return board;
    }

    public long getUptime() {
        return uptime;
    }

    public String getCpuAbi() {
        return cpuAbi;
    }

    public long getTotalMemory() {
        return totalMemory;
    }

    public long getTotalStorage() {
        return totalStorage;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public long getInstallTime() {
        return installTime;
    }

    /**
     * Keeps the string fields it wraps free of null.
     */
    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }
}
