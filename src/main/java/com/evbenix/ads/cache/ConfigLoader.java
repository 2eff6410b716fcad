/*
 * Fetches the report configuration synchronously and blocks the calling thread while it waits. It
 * sends app and device info as a JSON body through the shared Volley queue and waits up to ten
 * seconds on a RequestFuture. It then parses the reply and stamps an absolute expiry time on it.
 * Any failure, including a timeout, returns null.
 */
package com.evbenix.ads.cache;

import android.content.Context;

import com.android.volley.toolbox.RequestFuture;
import com.evbenix.ads.MoreSDK;
import com.evbenix.ads.internal.helper.AdHelper;
import com.evbenix.ads.internal.network.CachingJsonRequest;
import com.evbenix.ads.internal.network.EncryptedJsonRequest;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class ConfigLoader {
    public static ReportConfig fetchConfig() {
        try {
            Context appContext = MoreSDK.getAppContext();
            ConfigRequest configRequest = new ConfigRequest();
            configRequest.addAppInfo(AdHelper.buildAppInfo(appContext));
            configRequest.addDeviceInfo(AdHelper.buildDeviceInfo(appContext));
            String requestBody = configRequest.toJson().toString();
            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            EncryptedJsonRequest request = new CachingJsonRequest("https://base.sdk.example/updateurls", requestBody, future, future);
            request.setRetryPolicy(new ConfigRetryPolicy());
            request.setShouldCache(true);
            // The future needs its request so that cancelling the future also cancels the request.
            future.setRequest(request);
            AdHelper.getRequestQueue().add(request);
            JSONObject response = future.get(10L, TimeUnit.SECONDS);
            ReportConfig config = AdHelper.parseConfig(response.toString());
            AdHelper.logDebug("UrlLoader", response.toString());
            // With expireHours 6, the expiry becomes now plus 21,600,000 ms, and isExpired turns
            // true after that moment; with 0 it expires at once.
            config.setExpireTime(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(config.getExpireHours()));
            return config;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
