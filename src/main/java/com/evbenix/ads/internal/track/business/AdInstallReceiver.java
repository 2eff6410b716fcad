package com.evbenix.ads.internal.track.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.evbenix.ads.internal.helper.AdHelper;
import com.evbenix.ads.internal.utils.PrefsStore;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Install attribution: when a package is added whose ad was clicked (AdHelper.cacheInstallInfo
 * keeps it under KEY_PREFIX + package name), an install event goes out with what the click kept.
 */
public final class AdInstallReceiver extends BroadcastReceiver {
    public static final String CATEGORY = "ad_install";
    public static final String KEY_PREFIX = "install_info_";

    /**
     * The application context the receiver is registered on.
     */
    private static Context registeredContext;

    /**
     * Registers one receiver for package installs per application context; later calls with the
     * same application do nothing.
     */
    public static synchronized void register(Context context) {
        Context appContext = context.getApplicationContext();
        if (registeredContext != appContext) {
            registeredContext = appContext;
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            appContext.registerReceiver(new AdInstallReceiver(), filter);
        }
    }

    /**
     * The kept info is reported once, then cleared.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null) {
            return;
        }
        String packageName = intent.getData().getSchemeSpecificPart();
        PrefsStore prefs = PrefsStore.getInstance(context);
        String info = prefs.getString(KEY_PREFIX + packageName, "");
        if (TextUtils.isEmpty(info)) {
            return;
        }
        prefs.putString(KEY_PREFIX + packageName, "");
        try {
            JSONObject json = new JSONObject(info);
            HashMap<String, String> event = new HashMap<String, String>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                event.put(key, json.optString(key));
            }
            event.put("installTime", String.valueOf(System.currentTimeMillis()));
            AdHelper.logBusinessEvent(CATEGORY, event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
