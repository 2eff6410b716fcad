package com.evbenix.ads.internal.helper;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.evbenix.ads.MoreSDK;
import com.evbenix.ads.cache.AdEvents;
import com.evbenix.ads.cache.AdRequestInfo;
import com.evbenix.ads.cache.ClickExtra;
import com.evbenix.ads.cache.DeviceInfo;
import com.evbenix.ads.cache.EventReporter;
import com.evbenix.ads.cache.OfferInfo;
import com.evbenix.ads.cache.ParamsBuilder;
import com.evbenix.ads.cache.ReportConfig;
import com.evbenix.ads.cache.ServerAdsInfo;
import com.evbenix.ads.cache.ServerNativeAd;
import com.evbenix.ads.cache.TrackerManager;
import com.evbenix.ads.cache.UrlInfo;
import com.evbenix.ads.formats.VNativeAd;
import com.evbenix.ads.internal.server.rtb.RtbBeaconRequest;
import com.evbenix.ads.internal.server.rtb.RtbNativeAd;
import com.evbenix.ads.internal.track.business.AdInstallReceiver;
import com.evbenix.ads.internal.utils.AppInfo;
import com.evbenix.ads.internal.utils.PrefsStore;
import com.evbenix.ads.internal.wall.AdWallLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers the SDK shares: request bodies and replies, the request queue, the parsers of
 * the server's JSON, and the reporting of shows, clicks, closes and installs.
 */
public final class AdHelper {
    private static final String TAG = "AdHelper";
    /**
     * Replies are JSON, so a reply without a charset is read as UTF-8.
     */
    private static final String DEFAULT_CHARSET = "UTF-8";
    private static final String AD_CLOSE_EVENT = "event_ad_close";
    private static final String AD_KEYGUARD_CLICK_EVENT = "event_ad_keyguard_click";

    private static Context sContext;
    private static RequestQueue sRequestQueue;
    /**
     * The context the user-present receiver is registered on.
     */
    private static Context sUserPresentContext;
    /**
     * The last ad clicked while the keyguard was locked, until the user unlocks.
     */
    private static volatile VNativeAd sKeyguardClickAd;

    /**
     * Beacons need no answer, so replies and errors are dropped.
     */
    private static final Response.Listener<Object> IGNORE_RESPONSE = new Response.Listener<Object>() {
        @Override
        public void onResponse(Object response) {
        }
    };
    private static final Response.ErrorListener IGNORE_ERROR = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

    private AdHelper() {
        // no instances
    }

    /**
     * The context given to setAppContext, else the SDK's.
     */
    private static Context appContext() {
        return sContext != null ? sContext : MoreSDK.getAppContext();
    }

    /**
     * Logs the channel the SDK runs with, and warns when there is none.
     */
    public static void checkChannel() {
        String channel = MoreSDK.getChannelId();
        if (TextUtils.isEmpty(channel)) {
            Log.w(TAG, "no channel id");
        } else {
            Log.d(TAG, "channel: " + channel);
        }
    }

    /**
     * Keeps the application context of the given one.
     */
    public static void setAppContext(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            sContext = app != null ? app : context;
        }
    }

    /**
     * The queue for ad, policy and config requests, built on first use.
     */
    public static synchronized RequestQueue getRequestQueue() {
        if (sRequestQueue == null) {
            sRequestQueue = newRequestQueue(appContext(), null);
        }
        return sRequestQueue;
    }

    /**
     * A new started queue of its own each call, over HttpURLConnection with its disk cache in the
     * app's cache folder; the second argument is not used. Volley.newRequestQueue is not used, as
     * it also names the Apache HTTP client, which is not on the class path.
     */
    public static RequestQueue newRequestQueue(Context context, Object unused) {
        RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
        queue.start();
        return queue;
    }

    /**
     * Registered once per application context. When the user unlocks, a click captured on the
     * keyguard is reported.
     */
    public static synchronized void registerUserPresentReceiver() {
        Context context = appContext();
        if (sUserPresentContext == context) {
            return;
        }
        sUserPresentContext = context;
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                VNativeAd ad = sKeyguardClickAd;
                sKeyguardClickAd = null;
                if (ad != null) {
                    logAdEvent(AD_KEYGUARD_CLICK_EVENT, adParams(ad));
                }
            }
        }, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    /**
     * Remembers the ad when it was clicked on the locked keyguard.
     */
    public static void captureKeyguardClick(VNativeAd ad) {
        KeyguardManager keyguard = (KeyguardManager) appContext().getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguard != null && keyguard.isKeyguardLocked()) {
            sKeyguardClickAd = ad;
        }
    }

    /**
     * Starts the business event reporter: its uploader opens the event store and schedules the
     * upload of what is stored.
     */
    public static void startBiTrack() {
        EventReporter.getInstance();
    }

    /**
     * zlib deflate.
     */
    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(out);
        deflater.write(data);
        // Closing finishes the zlib stream before the bytes are taken.
        deflater.close();
        return out.toByteArray();
    }

    /**
     * zlib inflate; data that is not a zlib stream throws.
     */
    public static byte[] decompress(byte[] data) throws IOException {
        InputStream in = new InflaterInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * The charset parameter of Content-Type, for example "ISO-8859-1" of
     * "text/plain; charset=ISO-8859-1", else UTF-8.
     */
    public static String getCharset(Map<String, String> headers) {
        String contentType = header(headers, "Content-Type");
        if (contentType != null) {
            String[] params = contentType.split(";");
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=", 2);
                if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
                    return pair[1].trim();
                }
            }
        }
        return DEFAULT_CHARSET;
    }

    /**
     * Header names are matched without regard to case; a missing map or header gives null.
     */
    private static String header(Map<String, String> headers, String name) {
        if (headers == null) {
            return null;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    public static AdRequestInfo buildAppInfo(Context context) {
        AdRequestInfo info = new AdRequestInfo();
        info.setPackageName(context.getPackageName());
        info.setVersionCode(AppInfo.getVersionCode(context));
        info.setVersionName(AppInfo.getVersionName(context));
        info.setChannel(MoreSDK.getChannelId());
        return info;
    }

    public static DeviceInfo buildDeviceInfo(Context context) {
        DeviceInfo info = new DeviceInfo();
        info.setAndroidId(AppInfo.getAndroidId(context));
        info.setModel(Build.MODEL);
        info.setBrand(Build.BRAND);
        info.setOsVersion(Build.VERSION.RELEASE);
        info.setSdkInt(Build.VERSION.SDK_INT);
        Locale locale = Locale.getDefault();
        info.setLanguage(locale.getLanguage());
        info.setCountry(locale.getCountry());
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        info.setScreenWidth(metrics.widthPixels);
        info.setScreenHeight(metrics.heightPixels);
        return info;
    }

    /**
     * Reads {"status", "offers": [offer...]}; each offer's keys are the OfferInfo setter names.
     * Without an "offers" array the offers stay null; an entry that is not an object is null.
     */
    public static ServerAdsInfo parseOfferList(JSONObject body) {
        ServerAdsInfo info = new ServerAdsInfo();
        info.setStatus(text(body, "status"));
        JSONArray array = body.optJSONArray("offers");
        if (array != null) {
            List<OfferInfo> offers = new ArrayList<OfferInfo>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                offers.add(item != null ? parseOffer(item) : null);
            }
            info.setOffers(offers);
        }
        return info;
    }

    private static OfferInfo parseOffer(JSONObject json) {
        OfferInfo offer = new OfferInfo();
        offer.setPkgName(text(json, "pkgName"));
        offer.setBanner(text(json, "banner"));
        offer.setIconUrl(text(json, "iconUrl"));
        offer.setTitle(text(json, "title"));
        offer.setAppShortDesc(text(json, "appShortDesc"));
        offer.setAppId(text(json, "appId"));
        offer.setAppIdPs(text(json, "appIdPs"));
        offer.setOfferResolveTimeout(json.optInt("offerResolveTimeout"));
        offer.setOfferConnectTimeout(json.optLong("offerConnectTimeout"));
        offer.setOfferReadTimeout(json.optLong("offerReadTimeout"));
        offer.setTwoUrlSpan(json.optLong("twoUrlSpan"));
        offer.setChecked(json.optBoolean("checked"));
        offer.setClickUrls(parseUrlInfos(json.optJSONArray("clickUrls")));
        offer.setClickUrlsPs(parseUrlInfos(json.optJSONArray("clickUrlsPs")));
        offer.setReasonApp(text(json, "reasonApp"));
        offer.setReasonDes(text(json, "reasonDes"));
        offer.setReasonTitle(text(json, "reasonTitle"));
        offer.setTips(text(json, "tips"));
        offer.setCtaBtn(text(json, "ctaBtn"));
        offer.setRatingNum(json.optLong("ratingNum"));
        offer.psCid = json.optLong("psCid");
        offer.rating = (float) json.optDouble("rating", 0);
        JSONObject extra = json.optJSONObject("extra");
        if (extra != null) {
            ClickExtra clickExtra = new ClickExtra();
            clickExtra.setLabel(text(extra, "label"));
            clickExtra.setValue(text(extra, "value"));
            offer.setExtra(clickExtra);
        }
        offer.setImpressionUrls(texts(json.optJSONArray("impressionUrls")));
        offer.setClickTrackers(texts(json.optJSONArray("clickTrackers")));
        return offer;
    }

    private static List<UrlInfo> parseUrlInfos(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<UrlInfo> urlInfos = new ArrayList<UrlInfo>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                UrlInfo urlInfo = new UrlInfo();
                urlInfo.setClickUrl(text(item, "clickUrl"));
                urlInfo.setImpressionUrl(text(item, "impressionUrl"));
                urlInfo.setPreClickable(item.optBoolean("preClickable"));
                urlInfos.add(urlInfo);
            }
        }
        return urlInfos;
    }

    private static List<String> texts(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.isNull(i) ? null : array.optString(i));
        }
        return list;
    }

    /**
     * A missing key or JSON null gives null rather than "" or "null".
     */
    private static String text(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    /**
     * Reads {"expireHours", "expireTime", "maxEvents", "urls": [{"name", "url"}...]}. A missing
     * expireTime is 0, which counts as expired. Text that is not a JSON object throws.
     */
    public static ReportConfig parseConfig(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        ReportConfig config = new ReportConfig();
        config.setExpireHours(object.optInt("expireHours"));
        config.setExpireTime(object.optLong("expireTime"));
        config.setMaxEvents(object.optInt("maxEvents"));
        List<ReportConfig.ConfigEntry> entries = new ArrayList<ReportConfig.ConfigEntry>();
        JSONArray urls = object.optJSONArray("urls");
        if (urls != null) {
            for (int i = 0; i < urls.length(); i++) {
                JSONObject item = urls.optJSONObject(i);
                if (item != null) {
                    ReportConfig.ConfigEntry entry = new ReportConfig.ConfigEntry();
                    entry.setName(text(item, "name"));
                    entry.setUrl(text(item, "url"));
                    entries.add(entry);
                }
            }
        }
        config.setUrls(entries);
        return config;
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * A deep copy through the JSON text, so changes to the copy leave the original as it was.
     */
    public static JSONObject copyJsonObject(JSONObject json) {
        try {
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            return json;
        }
    }

    /**
     * True when the ad carries a cover image, the media a MediaView shows.
     */
    public static boolean hasAdData(NativeAd nativeAd) {
        return nativeAd.getAdCoverImage() != null && !TextUtils.isEmpty(nativeAd.getAdCoverImage().getUrl());
    }

    /**
     * The Audience Network ad does not tell its app's package, so "" (a content ad) is returned.
     */
    public static String getPackageName(NativeAd nativeAd) {
        return "";
    }

    /**
     * The AdMob app-install ad does not tell its store package, so "" is returned.
     */
    public static String getStoreAppId(NativeAppInstallAd ad) {
        return "";
    }

    /**
     * The native express view does not tell its store package, so "" (a content ad) is returned.
     */
    public static String getStoreAppId(NativeExpressAdView adView) {
        return "";
    }

    /**
     * Fires the impression tracking of a PS offer or an RTB ad, then logs the show event with the
     * time from load to show.
     */
    public static void reportImpression(VNativeAd ad, long delay) {
        Object payload = ad.getNativeAd();
        if (payload instanceof ServerNativeAd) {
            fireUrls(((ServerNativeAd) payload).getImpressionUrls());
        } else if (payload instanceof RtbNativeAd) {
            ((RtbNativeAd) payload).reportImpressionDelayed();
        }
        logAdEvent(AdEvents.adShowEvent, adParams(ad).put("delay", delay));
    }

    /**
     * A PS click requests its pre-clickable URLs in the background and opens the first other click
     * URL (the first one when all are pre-clickable), then tells the ad wall its package; an RTB
     * click fires its tracking and opens its URL. Then the click event is logged with the time
     * from show to click.
     */
    public static void reportClick(VNativeAd ad, long delay) {
        Object payload = ad.getNativeAd();
        if (payload instanceof ServerNativeAd) {
            ServerNativeAd offer = (ServerNativeAd) payload;
            List<String> preClickUrls = offer.getClickUrls(true);
            fireUrls(preClickUrls);
            String landingUrl = null;
            for (String url : offer.getClickUrls(false)) {
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                if (!preClickUrls.contains(url)) {
                    landingUrl = url;
                    break;
                }
                if (landingUrl == null) {
                    landingUrl = url;
                }
            }
            openUrl(landingUrl);
            AdWallLoader.getInstance(appContext()).onAdClicked(offer.getPkgName());
        } else if (payload instanceof RtbNativeAd) {
            ((RtbNativeAd) payload).handleClick();
        }
        logAdEvent(AdEvents.adClickEvent, adParams(ad).put("delay", delay));
    }

    /**
     * Logs the close of a full-screen ad and whether the reward was earned. An ad that never
     * loaded (null) is not reported.
     */
    public static void reportAdClose(VNativeAd ad, boolean rewarded) {
        if (ad != null) {
            logAdEvent(AD_CLOSE_EVENT, adParams(ad).put("rewarded", rewarded));
        }
    }

    public static void logBusinessEvent(String category, Map<String, String> map) {
        TrackerManager.getInstance().logBusinessAd(category, map);
    }

    /**
     * Keeps what the clicked ad tells about its app, under the package name, so that
     * AdInstallReceiver can report the install when that package is added. An ad without a
     * package name is not kept.
     */
    public static void cacheInstallInfo(VNativeAd ad, String referrer, String extra, long clickTime) {
        String packageName = ad.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        JSONObject info = adParams(ad).put("packageName", packageName).put("referrer", referrer)
                .put("extra", extra).put("clickTime", clickTime).toJson();
        PrefsStore.getInstance(appContext()).putString(AdInstallReceiver.KEY_PREFIX + packageName, info.toString());
    }

    private static ParamsBuilder adParams(VNativeAd ad) {
        return new ParamsBuilder().put("pageId", ad.getPageId()).put("adSource", ad.getAdSource())
                .put("placementId", ad.getPlacementId());
    }

    /**
     * Tracker maps hold text, so each value goes in as its String.valueOf.
     */
    private static void logAdEvent(String event, ParamsBuilder params) {
        Map<String, String> map = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : params.toMap().entrySet()) {
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        TrackerManager.getInstance().logEvent(event, map);
    }

    /**
     * Each URL is a GET beacon on the shared queue; empty and "null" entries are skipped.
     */
    private static void fireUrls(List<String> urls) {
        for (String url : urls) {
            if (!TextUtils.isEmpty(url) && !"null".equalsIgnoreCase(url)) {
                getRequestQueue().add(new RtbBeaconRequest(url, IGNORE_RESPONSE, IGNORE_ERROR));
            }
        }
    }

    /**
     * Opens the URL in a new task, since the app context is not an Activity. Nothing happens
     * without a URL; no app to open it is printed and ignored.
     */
    private static void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
