/*
 * Builds the ad policy configuration (AdConfig) from one of two sources: a locally held JSON
 * string, or a synchronous POST of app, device and client parameters to a given URL. It also
 * converts between AdConfig and its JSON form in both directions. getSourceInfo drives the fetch
 * and stamps an expiry, while parsePolicy and serializePolicy are the shared static entry points,
 * each handing nested sections (page policies, per-page ad sources, cache TTLs, ru entries, SDK
 * init info) to small helpers. Durations are written as whole seconds with an "s" suffix and read
 * back by parseDuration, which also accepts a bare number as minutes. The serialization helpers
 * catch their own exceptions and return what they had built so far, while parse failures other
 * than JSONException pass up out of parsePolicy.
 */
package com.evbenix.ads.cache;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.toolbox.RequestFuture;
import com.evbenix.ads.ClientInfoCallBack;
import com.evbenix.ads.MoreSDK;
import com.evbenix.ads.ext.AdNetworkManager;
import com.evbenix.ads.ext.VNativeAdController;
import com.evbenix.ads.formats.AdSource;
import com.evbenix.ads.internal.helper.AdHelper;
import com.evbenix.ads.internal.network.CachingJsonRequest;
import com.evbenix.ads.internal.utils.AdAppInfo;
import com.evbenix.ads.internal.utils.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端下发的广告请求策略.
 */
public final class PolicyFetcher implements VNativeAdController {

    /**
     * Used only to build the app and device info placed in the request body.
     */
    private Context context;

    public PolicyFetcher(Context context) {
        this.context = context;
    }

    /**
     * Returns null for an empty URL or on any failure; otherwise the parsed policy with expireTime
     * set to now plus ttl hours, e.g. ttl 12 gives now + 43,200,000 ms. A non-empty local policy
     * JSON from AppInfo is used instead of the network and also gets a fresh expiry here,
     * overwriting any expireTime it carried.
     */
    @Override
    public final AdConfig getSourceInfo(String url) {
        AdConfig result = null;
        try {
            if (TextUtils.isEmpty(url)) {
                return result;
            }
            String ori = AppInfo.getLocalPolicyJson();
            if (!TextUtils.isEmpty(ori)) {
                result = parsePolicy(ori);
            } else {
                // The future serves as both success and error listener for the request, so get()
                // below either returns the JSON or throws with the Volley error as its cause.
                final RequestFuture<JSONObject> future = RequestFuture.newFuture();
                PolicyRequestBody body = new PolicyRequestBody();
                body.setAppInfo(AdHelper.buildAppInfo(context));
                body.setDeviceInfo(AdHelper.buildDeviceInfo(context));

                ClientParams p = new ClientParams();
                // Extra info is only set when a client-info callback has been registered with
                // MoreSDK; otherwise ClientParams keeps its own default.
                ClientInfoCallBack clientInfoCallBack = MoreSDK.getClientInfoCallBack();
                if (clientInfoCallBack != null) {
                    p.setExtraInfo(clientInfoCallBack.getExtraInfo());
                }

                // FB (3) and FaceBookInterstitial (25) are appended after the mediation-reported
                // ids, and duplicates are kept.
                List<Integer> admobSources = new ArrayList<Integer>();
                admobSources.addAll(AdNetworkManager.INSTANCE.getAdmobMediationAdSource());
                admobSources.add(AdSource.FB);
                admobSources.add(AdSource.FaceBookInterstitial);
                p.setAdmobSources(admobSources);

                // Fixed source ids come first, then the ids reported by the mediation manager;
                // duplicates are not removed.
                List<Integer> virgoSources = new ArrayList<Integer>();
                virgoSources.add(AdSource.FB);
                virgoSources.add(AdSource.AdmobAdvanced);
                virgoSources.add(AdSource.AdmobBanner);
                virgoSources.add(AdSource.PS);
                virgoSources.add(AdSource.AdmobInterstitial);
                virgoSources.add(AdSource.AdmobExpress);
                virgoSources.add(AdSource.AdmobRewarded);
                virgoSources.add(AdSource.FaceBookInterstitial);
                virgoSources.addAll(AdNetworkManager.INSTANCE.getVirgoMediationAdSource());
                p.setVirgoSources(virgoSources);
                body.setClientParams(p);

                String postString = body.toJson().toString();
                CachingJsonRequest requestHttp =
                        new CachingJsonRequest(url, postString, future, future);
                // setRequest below ties the future to this request so cancelling the future
                // cancels the request; caching is off so each call reaches the server.
                requestHttp.setRetryPolicy(new AdRetryPolicy());
                requestHttp.setShouldCache(false);
                future.setRequest(requestHttp);
                AdHelper.getRequestQueue().add(requestHttp);
                // Blocks the calling thread for up to 60 seconds; a timeout, interruption or
                // request error is thrown and turned into a null result by the catch below.
                JSONObject response = future.get(60, TimeUnit.SECONDS);
                result = parsePolicy(response.toString());
            }
            // result is non-null on both branches here because parsePolicy never returns null; ttl
            // is read as hours.
            result.setExpireTime(System.currentTimeMillis()
                    + TimeUnit.HOURS.toMillis(result.getTtl()));
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Writes the policy under the same keys parsePolicy reads, so a saved string round-trips
     * through PolicyStore. Returns an empty string if anything throws, including for a null
     * policy. Intervals lose sub-second precision: an adsInterval of 1500 ms is written as "1s"
     * and read back as 1000 ms.
     */
    protected static String serializePolicy(final AdConfig policy) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.putOpt("status", policy.getStatus());
            json.putOpt("ttl", policy.getTtl());
            json.putOpt("admobAppId", policy.getAdmobAppId());

            // 广告间隔。
            json.putOpt("adsInterval", TimeUnit.MILLISECONDS.toSeconds(policy.getAdsInterval()) + "s");

            // 失效时间。
            json.putOpt("expireTime", policy.getExpireTime());
            json.putOpt("policyId", policy.getPolicyId());

            // A null or empty page-id list still yields an empty array, so the key is always
            // present.
            List<Integer> pageIds = policy.getAdsIntervalPageIds();
            JSONArray adsIntervalPageIds = new JSONArray();
            if (pageIds != null && pageIds.size() > 0) {
                for (Integer integer : pageIds) {
                    adsIntervalPageIds.put(integer);
                }
            }
            json.putOpt("adsIntervalPageIds", adsIntervalPageIds);

            // 媒介方缓存时间。
            json.putOpt("cacheTTL", cacheTtlToJson(policy));

            // 分页cta配置策略
            json.putOpt("policy", policyToJson(policy));

            json.putOpt("ru", ruToJson(policy));

            json.putOpt("adsMaxShowDaily", policy.getAdsMaxShowDaily());
            json.putOpt("natureFilterEnable", policy.isNatureFilterEnable());

            // Always present as an object; it stays empty when the policy has no AdAppInfo.
            json.putOpt("initAdSdkInfo", buildInitAdSdkJson(policy));

            json.putOpt("urreg", policy.getUrreg());

            result = json.toString();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Each network key is written even when that network's info is null; its object then carries
     * no appId.
     */
    private static JSONObject buildInitAdSdkJson(AdConfig policy) {
        JSONObject json = new JSONObject();
        AdAppInfo adInfo = policy.getAdAppInfo();
        if (null != adInfo) {
            try {
                json.putOpt("adMob", adMobToJson(adInfo));
                json.putOpt("applovin", applovinToJson(adInfo));
                json.putOpt("adColony", adColonyToJson(adInfo));
                json.putOpt("unityAds", unityAdsToJson(adInfo));
                json.putOpt("vungle", vungleToJson(adInfo));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * The per-network helpers share one shape: an empty object when the info is null, otherwise an
     * object holding its appId.
     */
    private static JSONObject vungleToJson(AdAppInfo adInfo) {
        JSONObject json = new JSONObject();
        try {
            if (null != adInfo.getVungleInfo()) {
                json.putOpt("appId", adInfo.getVungleInfo().getAppId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    private static JSONObject unityAdsToJson(AdAppInfo adInfo) {
        JSONObject json = new JSONObject();
        try {
            if (null != adInfo.getUnityAdsInfo()) {
                json.putOpt("appId", adInfo.getUnityAdsInfo().getAppId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * appId is written before the zone list is read, so a null zone list, which throws inside the
     * try, still leaves appId in the output; an empty list simply omits the zoneIds key.
     */
    private static JSONObject adColonyToJson(AdAppInfo adInfo) {
        JSONObject json = new JSONObject();
        try {
            if (null != adInfo.getAdColonyInfo()) {
                json.putOpt("appId", adInfo.getAdColonyInfo().getAppId());
                List<String> zoneIds = adInfo.getAdColonyInfo().getZoneIds();
                if (zoneIds.size() > 0) {
                    JSONArray jsonArray = new JSONArray();
                    for (String zoneId : zoneIds) {
                        jsonArray.put(zoneId);
                    }
                    json.putOpt("zoneIds", jsonArray);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    private static JSONObject applovinToJson(AdAppInfo adInfo) {
        JSONObject json = new JSONObject();
        try {
            if (null != adInfo.getApplovinInfo()) {
                json.putOpt("appId", adInfo.getApplovinInfo().getAppId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    private static JSONObject adMobToJson(AdAppInfo adInfo) {
        JSONObject json = new JSONObject();
        try {
            if (null != adInfo.getAdMobInfo()) {
                json.putOpt("appId", adInfo.getAdMobInfo().getAppId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Copies each map entry under its own key; a null or empty map gives an empty object, which
     * parseRu reads back as an empty map.
     */
    private static JSONObject ruToJson(final AdConfig policy) {
        JSONObject ru = new JSONObject();
        try {
            Map<String, RuInfo> ruInfos = policy.getRu();
            if (ruInfos != null && ruInfos.size() > 0) {
                String key;
                RuInfo ruInfo;
                for (Iterator<String> iterator = ruInfos.keySet().iterator(); iterator.hasNext(); ) {
                    key = iterator.next();
                    ruInfo = ruInfos.get(key);
                    ru.putOpt(key, ruEntryToJson(ruInfo));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ru;
    }

    /**
     * A null entry throws inside the try and yields an empty object.
     */
    private static JSONObject ruEntryToJson(final RuInfo entry) {
        JSONObject result = new JSONObject();
        try {
            result.putOpt("aid", entry.getAid());
            result.putOpt("gaid", entry.getGaid());
            result.putOpt("type", entry.getType());
            result.putOpt("typeValue", entry.getTypeValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Source ids become string keys because JSON object names are strings; parseCacheTtl turns
     * them back into integers. A null map throws on keySet and is caught, giving an empty object.
     */
    private static JSONObject cacheTtlToJson(final AdConfig policy) {
        JSONObject cacheTtl = new JSONObject();
        try {
            Map<Integer, Integer> ttlBySource = policy.getCacheTtl();
            Set<Integer> sourceIds = ttlBySource.keySet();
            for (Integer sourceId : sourceIds) {
                cacheTtl.putOpt(String.valueOf(sourceId), ttlBySource.get(sourceId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheTtl;
    }

    /**
     * One object per page policy, in list order; since the catch sits outside the loop, an
     * exception mid-list returns only the pages written before it.
     */
    private static JSONArray policyToJson(final AdConfig policy) {
        JSONArray policys = new JSONArray();
        try {
            List<AdRequest2> policyList = policy.getPolicies();
            if (policyList != null && policyList.size() > 0) {
                AdRequest2 policyChild;
                JSONObject policyChildJson;
                for (int i = 0; i < policyList.size(); i++) {
                    policyChild = policyList.get(i);
                    policyChildJson = new JSONObject();
                    // 某个页面的id值
                    policyChildJson.putOpt("pageId", policyChild.getPageId());
                    // 本页面策略是否生效
                    policyChildJson.putOpt("enable", policyChild.isEnable());
                    // 间隔时间，毫秒转为秒。
                    policyChildJson.putOpt("interval",
                            TimeUnit.MILLISECONDS.toSeconds(policyChild.getInterval()) + "s");

                    policyChildJson.putOpt("k1", policyChild.getK1());
                    policyChildJson.putOpt("k2", policyChild.getK2());
                    policyChildJson.putOpt("isCtaFlashing", policyChild.isCtaFlashing());
                    policyChildJson.putOpt("ctaFlashInterval", policyChild.getCtaFlashInterval());
                    policyChildJson.putOpt("ctaFlashDuration", policyChild.getCtaFlashDuration());
                    policyChildJson.putOpt("newUserNoAdDelay", policyChild.getNewUserNoAdDelay());
                    policyChildJson.putOpt("onlyCtaActivates", policyChild.isOnlyCtaActivates());
                    policyChildJson.putOpt("adMobOnlyCtaActivates", policyChild.isAdMobOnlyCtaActivates());
                    policyChildJson.putOpt("countInterval", policyChild.getCountInterval());

                    // 广告源配置
                    policyChildJson.putOpt("ads", adsToJson(policyChild));
                    policyChildJson.putOpt("adRefreshInterval", policyChild.getAdRefreshInterval());

                    policys.put(policyChildJson);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return policys;
    }

    /**
     * One object per ad-source builder, in list order, with the fields parseAds reads back; as
     * above, an exception stops the loop and keeps the entries already added.
     */
    private static JSONArray adsToJson(final AdRequest2 policyChild) {
        JSONArray ads = new JSONArray();
        try {
            List<AdRequest2.Builder> adsList = policyChild.getAds();
            JSONObject adsChildJson;
            AdRequest2.Builder adsChild;
            if (adsList != null && adsList.size() > 0) {
                for (int j = 0; j < adsList.size(); j++) {
                    adsChildJson = new JSONObject();
                    adsChild = adsList.get(j);

                    adsChildJson.putOpt("placementId", adsChild.getPlacementId());
                    adsChildJson.putOpt("adSource", adsChild.getAdSource());
                    adsChildJson.putOpt("adGetDelay", adsChild.getAdGetDelay());
                    adsChildJson.putOpt("adWaitDelay", adsChild.getAdWaitDelay());
                    adsChildJson.putOpt("minWidth", adsChild.getMinWidth());
                    adsChildJson.putOpt("maxWidth", adsChild.getMaxWidth());
                    adsChildJson.putOpt("minHeight", adsChild.getMinHeight());
                    adsChildJson.putOpt("maxHeight", adsChild.getMaxHeight());
                    adsChildJson.putOpt("packageName", adsChild.getPackageName());
                    adsChildJson.putOpt("fileMd5", adsChild.getFileMd5());
                    adsChildJson.putOpt("label", adsChild.getLabel());
                    adsChildJson.putOpt("versionCode", adsChild.getVersionCode());
                    adsChildJson.putOpt("versionName", adsChild.getVersionName());

                    adsChildJson.putOpt("preloadMateriel", adsChild.isPreloadMateriel());

                    ads.put(adsChildJson);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ads;
    }

    /**
     * Never returns null: a null or empty string gives a default AdConfig, and a JSONException
     * keeps whatever fields were set before it. Missing keys fall back to the opt* defaults (0,
     * empty string, false), except natureFilterEnable, which defaults to true. Other exceptions,
     * such as NumberFormatException from parseCacheTtl or NullPointerException from parseRu,
     * propagate to the caller.
     */
    protected static AdConfig parsePolicy(String policyJson) {
        AdConfig result = new AdConfig();
        if (!TextUtils.isEmpty(policyJson)) {
            try {
                JSONObject json = new JSONObject(policyJson);
                result.setStatus(json.optInt("status"));
                result.setTtl(json.optLong("ttl"));
                result.setAdmobAppId(json.optString("admobAppId"));
                // parseDuration returns milliseconds, e.g. "30s" gives 30000 and 2 gives 120000.
                result.setAdsInterval((int) parseDuration(json, "adsInterval"));
                result.setExpireTime(json.optLong("expireTime"));
                result.setPolicyId(json.optInt("policyId"));
                result.setAdsIntervalPageIds(parseAdsIntervalPageIds(json));
                result.setCacheTtl(parseCacheTtl(json));
                result.setPolicies(parsePolicyList(json));

                result.setRu(parseRu(json));

                result.setNatureFilterEnable(json.optBoolean("natureFilterEnable", true));
                result.setAdsMaxShowDaily(json.optInt("adsMaxShowDaily"));

                // adInfo is always set on the result. Its per-network entries are only filled when
                // initAdSdkInfo exists, and then every network gets an object even if its own key
                // is missing.
                AdAppInfo adInfo = new AdAppInfo();
                JSONObject initAdSdkInfo = json.optJSONObject("initAdSdkInfo");
                if (initAdSdkInfo != null) {
                    AdMobInfo adMob = new AdMobInfo();
                    JSONObject jAdMob = initAdSdkInfo.optJSONObject("adMob");
                    if (jAdMob != null) {
                        adMob.setAppId(jAdMob.optString("appId"));
                    }
                    adInfo.setAdMobInfo(adMob);
                    ApplovinInfo applovin = new ApplovinInfo();
                    JSONObject jApplovin = initAdSdkInfo.optJSONObject("applovin");
                    if (jApplovin != null) {
                        applovin.setAppId(jApplovin.optString("appId"));
                    }
                    adInfo.setApplovinInfo(applovin);
                    AdColonyInfo adColony = parseAdColony(initAdSdkInfo);
                    adInfo.setAdColonyInfo(adColony);
                    UnityAdsInfo unityAds = new UnityAdsInfo();
                    JSONObject jUnityAds = initAdSdkInfo.optJSONObject("unityAds");
                    if (jUnityAds != null) {
                        unityAds.setAppId(jUnityAds.optString("appId"));
                    }
                    adInfo.setUnityAdsInfo(unityAds);
                    VungleInfo vungle = new VungleInfo();
                    JSONObject jVungle = initAdSdkInfo.optJSONObject("vungle");
                    if (jVungle != null) {
                        vungle.setAppId(jVungle.optString("appId"));
                    }
                    adInfo.setVungleInfo(vungle);
                }
                result.setAdAppInfo(adInfo);
                result.setUrreg(json.optString("urreg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * A missing or non-array zoneIds throws JSONException, which is swallowed, so the zone ids
     * stay unset while appId is kept.
     */
    private static AdColonyInfo parseAdColony(JSONObject initAdSdkInfo) {
        AdColonyInfo adColony = new AdColonyInfo();
        JSONObject jAdColony = initAdSdkInfo.optJSONObject("adColony");
        if (jAdColony != null) {
            adColony.setAppId(jAdColony.optString("appId"));
            try {
                JSONArray array = jAdColony.getJSONArray("zoneIds");
                if (array != null) {
                    List<String> zoneIdList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        zoneIdList.add(array.getString(i));
                    }
                    adColony.setZoneIds(zoneIdList);
                }
            } catch (JSONException e) {

            }
        }
        return adColony;
    }

    /**
     * Returns an empty map, never null, when "ru" is absent or not an object.
     */
    private static Map<String, RuInfo> parseRu(final JSONObject json) {
        JSONObject ruJson = json.optJSONObject("ru");
        Map<String, RuInfo> ru = new HashMap<String, RuInfo>();
        if (ruJson != null) {
            JSONObject entryJson;
            String key;
            RuInfo ruInfo;
            for (Iterator<String> iterator = ruJson.keys(); iterator.hasNext(); ) {
                key = iterator.next();
                // Every value under "ru" must be an object. Otherwise entryJson is null and the
                // NullPointerException leaves parsePolicy.
                entryJson = ruJson.optJSONObject(key);
                ruInfo = new RuInfo();
                ruInfo.setAid(entryJson.optString("aid"));
                ruInfo.setGaid(entryJson.optString("gaid"));
                ruInfo.setType(entryJson.optString("type"));
                ruInfo.setTypeValue(entryJson.optString("typeValue"));
                ru.put(key, ruInfo);
            }
        }
        return ru;
    }

    /**
     * Non-integer elements become 0 through optInt, so the list always has the array's length.
     */
    private static List<Integer> parseAdsIntervalPageIds(JSONObject json) {
        JSONArray adsIntervalPageIds = json.optJSONArray("adsIntervalPageIds");
        List<Integer> integerList = new ArrayList<Integer>();
        if (adsIntervalPageIds != null && adsIntervalPageIds.length() > 0) {
            for (int i = 0; i < adsIntervalPageIds.length(); i++) {
                integerList.add(adsIntervalPageIds.optInt(i));
            }
        }
        return integerList;
    }

    /**
     * For example, "cacheTTL": {"12": 30} gives a map from 12 to 30; a non-numeric value becomes 0
     * through optInt.
     */
    private static Map<Integer, Integer> parseCacheTtl(JSONObject json) {
        Map<Integer, Integer> cacheTtl = new HashMap<Integer, Integer>();
        JSONObject cacheTtlJson = json.optJSONObject("cacheTTL");
        // A missing or empty cacheTTL gives an empty map. Keys that are not integers throw
        // NumberFormatException, which is not caught here.
        JSONArray names = cacheTtlJson != null ? cacheTtlJson.names() : null;
        for (int k = 0; names != null && k < names.length(); k++) {
            try {
                String key = (String) names.get(k);
                int sourceId = Integer.parseInt(key);
                cacheTtl.put(sourceId, cacheTtlJson.optInt(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cacheTtl;
    }

    /**
     * One AdRequest2 per array element, in order. Each element must be a JSON object; otherwise
     * optJSONObject gives null and the NullPointerException leaves parsePolicy.
     */
    private static List<AdRequest2> parsePolicyList(JSONObject json) {
        List<AdRequest2> parseData = new ArrayList<AdRequest2>();
        JSONArray policyJson = json.optJSONArray("policy");
        JSONObject policyChildJson;
        AdRequest2 policyChildEntry;
        if (policyJson != null && policyJson.length() > 0) {
            for (int i = 0; i < policyJson.length(); i++) {
                policyChildEntry = new AdRequest2();
                policyChildJson = policyJson.optJSONObject(i);

                policyChildEntry.setPageId(policyChildJson.optInt("pageId"));
                policyChildEntry.setEnable(policyChildJson.optBoolean("enable"));
                // interval accepts either a number of minutes or a string of whole seconds such as
                // "45s".
                policyChildEntry.setInterval(parseDuration(policyChildJson, "interval"));

                policyChildEntry.setK1(policyChildJson.optInt("k1"));
                policyChildEntry.setK2(policyChildJson.optInt("k2"));
                policyChildEntry.setCtaFlashing(policyChildJson.optBoolean("isCtaFlashing"));
                policyChildEntry.setCtaFlashDuration(policyChildJson.optLong("ctaFlashDuration"));
                policyChildEntry.setCtaFlashInterval(policyChildJson.optLong("ctaFlashInterval"));
                policyChildEntry.setNewUserNoAdDelay(policyChildJson.optInt("newUserNoAdDelay"));
                policyChildEntry.setOnlyCtaActivates(policyChildJson.optBoolean("onlyCtaActivates"));
                policyChildEntry.setAdMobOnlyCtaActivates(policyChildJson.optBoolean("adMobOnlyCtaActivates"));
                policyChildEntry.setCountInterval(policyChildJson.optInt("countInterval"));
                policyChildEntry.setAdRefreshInterval(policyChildJson.optInt("adRefreshInterval"));

                policyChildEntry.setAds(parseAds(policyChildJson));

                parseData.add(policyChildEntry);
            }
        }
        return parseData;
    }

    /**
     * Same element rule as the page list: a non-object entry under "ads" makes optJSONObject
     * return null and the next line throws.
     */
    private static List<AdRequest2.Builder> parseAds(JSONObject json) {
        List<AdRequest2.Builder> ads = new ArrayList<AdRequest2.Builder>();
        JSONArray adsJson = json.optJSONArray("ads");
        AdRequest2.Builder adsChildEntry;
        JSONObject adsChildJson;
        if (adsJson != null && adsJson.length() > 0) {
            for (int j = 0; j < adsJson.length(); j++) {
                adsChildJson = adsJson.optJSONObject(j);
                adsChildEntry = new AdRequest2.Builder();

                adsChildEntry.setPlacementId(adsChildJson.optString("placementId"));
                adsChildEntry.setAdSource(adsChildJson.optInt("adSource"));
                adsChildEntry.setAdGetDelay(adsChildJson.optLong("adGetDelay"));
                adsChildEntry.setAdWaitDelay(adsChildJson.optLong("adWaitDelay"));
                adsChildEntry.setMinWidth(adsChildJson.optInt("minWidth"));
                adsChildEntry.setMaxWidth(adsChildJson.optInt("maxWidth"));
                adsChildEntry.setMinHeight(adsChildJson.optInt("minHeight"));
                adsChildEntry.setMaxHeight(adsChildJson.optInt("maxHeight"));
                adsChildEntry.setPackageName(adsChildJson.optString("packageName"));
                adsChildEntry.setLabel(adsChildJson.optString("label"));
                adsChildEntry.setFileMd5(adsChildJson.optString("fileMd5"));
                adsChildEntry.setVersionCode(adsChildJson.optInt("versionCode"));
                adsChildEntry.setVersionName(adsChildJson.optString("versionName"));
                adsChildEntry.setPreloadMateriel(adsChildJson.optBoolean("preloadMateriel"));

                ads.add(adsChildEntry);
            }
        }
        return ads;
    }

    /**
     * A numeric value, or a string that JSONObject can coerce to a number such as "5", is taken as
     * minutes: 5 gives 300000 ms. Otherwise the text before the last 's' is parsed as whole
     * seconds: "45s" gives 45000 ms. A missing key, a string with no 's', or text such as "1.5s"
     * gives 0.
     */
    private static long parseDuration(final JSONObject json, final String key) {
        long duration;
        try {
            long minutes = json.getLong(key); // 分钟
            duration = TimeUnit.MINUTES.toMillis(minutes);
        } catch (Exception e) {
            try {
                String text = json.getString(key);
                // With no 's' lastIndexOf returns -1 and substring throws, which lands in the 0
                // fallback.
                text = text.substring(0, text.lastIndexOf('s')); // 秒
                duration = TimeUnit.SECONDS.toMillis(Integer.parseInt(text));
            } catch (Exception e1) {
                duration = 0;
            }
        }
        return duration;
    }
}
