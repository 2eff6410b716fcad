/*
 * Connects the SDK tracking interface to the singleton EventUploader. Business-ad events become
 * JSON tagged with a category and are queued under "adEvents". It also supplies the report URL,
 * device info and client info that the uploader asks for when it flushes. Building it initialises
 * the uploader and records which event fields carry the time stamp and the expire flag.
 */
package com.evbenix.ads.cache;

import android.text.TextUtils;

import com.evbenix.ads.MoreSDK;
import com.evbenix.ads.Tracker;
import com.evbenix.ads.internal.helper.AdHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventReporter implements EventUploader.InfoSource, Tracker {
    private static EventReporter instance;
    private final EventUploader uploader = EventUploader.getInstance();


    public static synchronized EventReporter getInstance() {
        if (instance == null) {
            instance = new EventReporter();
        }
        return instance;
    }

    private EventReporter() {
        // init must come first: it sets the uploader's store, which saveTimeStamp and saveExpire
        // write through.
        uploader.init(MoreSDK.getAppContext());
        // Names of the event fields that carry the time stamp and the expire flag
        uploader.saveTimeStamp("timeStamp");
        uploader.saveExpire("effective");
        uploader.setConfigProvider(this);
    }


    private static JSONObject toJson(Map<String, String> map) {
        return new JSONObject(map);
    }

    @Override
    public void logEvent(String event, Map<String, String> params) {
    }

    @Override
    public void logBusinessAd(String eventDesc, Map<String, String> params) {
        JSONObject event = toJson(params);
        try {
            // An empty description becomes "unKnown" so every queued event has a category.
            event.put("category", TextUtils.isEmpty(eventDesc) ? "unKnown" : eventDesc);
            uploader.report("adEvents", event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Besides returning the "affReport" URL, this sets the uploader's HTTP method, content type
     * and Accept header. They therefore take effect from the first flush that asks for the
     * endpoint.
     */
    @Override
    public String getReportUrl() {
        uploader.setMethod("PUT");
        uploader.setContentType("application/octet-stream");
        uploader.setAccept("application/json");
        return UrlProvider.getInstance().getUrl("affReport");
    }

    @Override
    public String getDeviceInfo() {
        return AdHelper.buildDeviceInfo(MoreSDK.getAppContext()).toJson().toString();
    }

    @Override
    public String getClientInfo() {
        return AdHelper.buildAppInfo(MoreSDK.getAppContext()).toJson().toString();
    }
}
