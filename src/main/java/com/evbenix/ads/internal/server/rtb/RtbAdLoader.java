/*
 * Receives the results of the generic AdRequester, wraps each OfferInfo in an RtbNativeAd and
 * hands the list to an AdLoadListener. The request goes to the endpoint that getPath returns. An
 * empty result and a null error are both reported as "no fill". If no listener is set, results and
 * errors are dropped.
 */
package com.evbenix.ads.internal.server.rtb;

import android.content.Context;

import com.android.volley.VolleyError;
import com.evbenix.ads.cache.AdLoadListener;
import com.evbenix.ads.cache.AdRequester;
import com.evbenix.ads.cache.OfferInfo;
import com.evbenix.ads.cache.UrlProvider;

import java.util.ArrayList;
import java.util.List;

public final class RtbAdLoader extends AdRequester {

    private Context context;

    private AdLoadListener listener;

    public RtbAdLoader(Context context) {
        super(context);

        this.context = context;
    }

    public final void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    @Override
    protected final void onAdsLoaded(List<OfferInfo> ads) {

        // An empty list is treated as a failure, not as an empty success.
        if (ads.size() > 0) {

            if (listener != null) {
                // Ads are wrapped only when a listener is set, so nothing is built for results no
                // one receives.
                List<RtbNativeAd> adList = new ArrayList<RtbNativeAd>();
                for (OfferInfo info : ads) {
                    // Each wrapped ad builds its own separate RtbAdLoader in its constructor.
                    RtbNativeAd ad = new RtbNativeAd(context);
                    ad.setAdResponse(info);
                    adList.add(ad);
                }
                listener.onAdsLoaded(adList);
            }
        } else {
            notifyFailure("no fill");
        }

    }

    @Override
    public final void onError(VolleyError error) {

        // error.getMessage() may be null, and it is passed on as it is.
        if (error != null)
            notifyFailure(error.getMessage());
        else
            notifyFailure("no fill");
    }

    @Override
    protected final String getPath() {
        // The endpoint is looked up under the key "rtbGetAd".
        return UrlProvider.getInstance().getUrl("rtbGetAd");
    }

    private void notifyFailure(String msg) {
        if (listener != null) {
            listener.onError(msg);
        }

    }

}
