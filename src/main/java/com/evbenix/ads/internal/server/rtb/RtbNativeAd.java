/*
 * Holds one loaded offer, exposes its display fields and sends its impression and click tracking
 * URLs. An instance can start a load with its own RtbAdLoader through loadAds and setListener, but
 * the results reach the listener as new RtbNativeAd objects that RtbAdLoader fills through
 * setAdResponse; the calling instance itself is not filled. While no offer is set, the text
 * getters return "". Tracking requests use NativeImageVolley's shared queue, so it must be
 * initialized.
 */
package com.evbenix.ads.internal.server.rtb;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evbenix.ads.cache.AdLoadListener;
import com.evbenix.ads.cache.ClickExtra;
import com.evbenix.ads.cache.OfferInfo;
import com.evbenix.ads.cache.UrlInfo;
import com.evbenix.ads.internal.network.NativeImageVolley;

import java.util.Iterator;
import java.util.List;

public final class RtbNativeAd {

    private Context context;

    private RtbAdLoader loader;

    private OfferInfo adResponse;

    public RtbNativeAd(Context context) {
        this.context = context;
        // A loader is created even for instances that only hold data filled in by another loader.
        loader = new RtbAdLoader(context);
    }

    public final void loadAds() {
        // Requests exactly one ad. The result arrives through the listener as a new instance, not
        // in this one.
        loader.requestAds(1);
    }

    public final void setListener(AdLoadListener listener) {
        loader.setListener(listener);
    }

    /**
     * Although protected, this is reachable from the same package, which is how RtbAdLoader fills
     * each wrapped ad.
     */
    protected final void setAdResponse(OfferInfo adResponse) {
        this.adResponse = adResponse;
    }

    public final String getTitle() {
        return adResponse != null ? adResponse.getTitle() : "";
    }

    public final String getBody() {
        return adResponse != null ? adResponse.getAppShortDesc() : "";
    }

    public final String getBanner() {
        return adResponse != null ? adResponse.getBanner() : "";
    }

    public final String getIconUrl() {
        return adResponse != null ? adResponse.getIconUrl() : "";
    }

    public final String getCallToAction() {
        return adResponse != null ? adResponse.getCtaBtn() : "";
    }

    private ClickExtra getMedia() {
        return adResponse != null ? adResponse.getExtra() : null;
    }

    public final String getImageUrl() {
        // The image URL is the extra's value and the click URL is its label. RTBAdChoices uses
        // these two values for its icon and tap target.
        return getMedia() != null ? getMedia().getValue() : "";
    }

    public final String getClickUrl() {
        return getMedia() != null ? getMedia().getLabel() : "";
    }

    /**
     * Only the first click-URL entry is used as the landing page. A null or empty list gives null.
     */
    private UrlInfo getFirstAction() {

        if (adResponse != null) {
            List<UrlInfo> list = adResponse.getClickUrls();
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        }

        return null;
    }

    /**
     * Runs one second later on the main thread. adResponse is read when the delay ends, not when
     * the task is posted. The offer's impression URLs are the ones sent.
     */
    public final void reportImpressionDelayed() {
        // Posting to the main looper lets this be called from any thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                fireTrackingUrls(adResponse != null ? adResponse.getImpressionUrls() : null);
            }
        }, 1000);
    }

    public final void handleClick() {

        // Click trackers are sent before the landing page opens, and they are sent even when there
        // is no landing URL.
        fireTrackingUrls(adResponse != null ? adResponse.getClickTrackers() : null);

        // The URL is empty when there is no offer or no click URLs, and then nothing is opened.
        String url = getFirstAction() != null ? getFirstAction().getClickUrl() : "";

        try {
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // NEW_TASK is needed because the stored Context may not be an Activity.
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void fireTrackingUrls(List<String> urlList) {
        // A null or empty list sends nothing.
        if (urlList != null && urlList.size() > 0) {
            Iterator<String> iterator = urlList.iterator();

            while (iterator.hasNext()) {
                String item = iterator.next();

                try {
                    // An empty or "null" entry is skipped, and the URLs after it are still sent.
                    if (TextUtils.isEmpty(item)) {
                        continue;
                    }

                    if ("null".equalsIgnoreCase(item)) {
                        continue;
                    }

                    // The empty listeners mean the outcome of each beacon is ignored.
                    RtbBeaconRequest req = new RtbBeaconRequest(item, new Response.Listener<Object>() {
                        @Override
                        public final void onResponse(Object response) {
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public final void onErrorResponse(VolleyError error) {
                        }
                    });
                    // Sets a 1000 ms initial timeout, one retry and a backoff multiplier of 1. The
                    // timeout grows by itself times the multiplier, so the retry waits 1000 + 1000
                    // = 2000 ms.
                    req.setRetryPolicy(new DefaultRetryPolicy(1000, 1, 1));
                    NativeImageVolley.getRequestQueue().add(req);
                } catch (Exception e) {
                    // An exception for one URL, such as the IllegalStateException from an
                    // uninitialized queue, is logged, and the loop moves on to the next URL.
                    e.printStackTrace();
                }
            }
        }

    }

}
