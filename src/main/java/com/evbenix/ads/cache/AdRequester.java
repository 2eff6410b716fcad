package com.evbenix.ads.cache;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evbenix.ads.MoreSDK;
import com.evbenix.ads.internal.helper.AdHelper;
import com.evbenix.ads.internal.utils.AppInfo;
import com.evbenix.ads.internal.utils.DeviceUtils;
import com.evbenix.ads.internal.utils.ExecutorHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Func : AdRequester.java
 * for request the ad data
 */

public abstract class AdRequester {
    /**
     * Kept as given; requestAds switches to the application context to build the request.
     */
    Context context;

    public AdRequester(Context context) {
        this.context = context;
    }

    /**
     * 请求Ad数据。
     * @param count Ad数量
     */
    public final void requestAds(final int count) {
        // Builds and queues the request on the executor and returns at once. Exceptions while
        // building are printed and reported through onError.
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = AdRequester.this.context.getApplicationContext();
                    ServerAdRequest request = new ServerAdRequest();
                    request.setClientInfo(AdHelper.buildAppInfo(context));
                    request.setDeviceInfo(AdHelper.buildDeviceInfo(context));
                    PsDevInfo psDevInfo = new PsDevInfo();
                    psDevInfo.setAndroidAdId(AppInfo.getAndroidAdId(context));
                    psDevInfo.setAndroidId(AppInfo.getAndroidId(context));
                    psDevInfo.setFbAid(DeviceUtils.getInstance(MoreSDK.getAppContext()).getFbAid());
                    // The Bluetooth MAC is always sent empty.
                    psDevInfo.setBtMac("");
                    psDevInfo.setMac(AppInfo.getMacAddress("wlan0"));
                    psDevInfo.setImei(AppInfo.getImei(context));
                    psDevInfo.versionName = AppInfo.getVersionName(context);
                    request.setPsDevInfo(psDevInfo);
                    request.setAdCount(count);

                    final AdJsonRequest adJsonRequest = new AdJsonRequest(getPath(), request.toJson(), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject body) {
                            if (body != null) {
                                ServerAdsInfo adsInfo = AdHelper.parseOfferList(body);
                                List<OfferInfo> offers = new ArrayList<>();
                                /**
                                 * 排除已安装的广告
                                 */
                                if (adsInfo != null && adsInfo.getOffers() != null) {
                                if (adsInfo.getOffers().size() > 0) {
                                        for (int index = 0; index < adsInfo.getOffers().size(); index++) {
                                            OfferInfo offerInfo = adsInfo.getOffers().get(index);
                                            // Offers with a null entry or an empty title are
                                            // dropped. Offers with no package name are kept, since
                                            // there is nothing to look up.
                                            if (offerInfo != null) {
                                                if (!TextUtils.isEmpty(offerInfo.getTitle())) {
                                                    if (!TextUtils.isEmpty(offerInfo.getPkgName())) {
                                                        if (!AppInfo.isInstalled(AdRequester.this.context, offerInfo.getPkgName())) {
                                                            offers.add(offerInfo);
                                                        }
                                                    } else {
                                                        offers.add(offerInfo);
                                                    }

                                                }
                                            }
                                        }
                                        // Every outcome except at least one surviving offer
                                        // reports onError(null). This includes an empty list and
                                        // all offers filtered out.
                                        if (offers.size() > 0) {
                                            onAdsLoaded(offers);
                                            return;
                                        }

                                    }
                                }

                                onError(null);
                            } else {
                                onError(null);
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Implement Vollyer ErrorListener inteface
                            AdRequester.this.onError(error);
                        }
                    });
                    adJsonRequest.setRetryPolicy(new DefaultRetryPolicy(8000, 1, 1f));
                    adJsonRequest.setShouldCache(true);
                    AdHelper.setAppContext(AdRequester.this.context);
                    AdHelper.getRequestQueue().add(adJsonRequest);

                } catch (Exception e) {
                    e.printStackTrace();
                    onError(new VolleyError(e));
                }
            }
        });
    }

    /**
     * URL the request is posted to, looked up on each call.
     */
    protected abstract String getPath();

    protected abstract void onAdsLoaded(List<OfferInfo> offerInfos);

    /**
     * Null means no fill; non-null carries a transport or parse error.
     */
    public abstract void onError(VolleyError adError);
}
