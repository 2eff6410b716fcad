package com.evbenix.ads.cache;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * Func : AdFetcher.java
 */

public final class AdFetcher extends AdRequester {

    private AdLoadListener listener;
    /**
     * Same Context the parent holds; it is handed to each ServerNativeAd.
     */
    private Context context;

    public AdFetcher(Context context) {
        super(context);
        this.context = context;

    }

    public final void setListener(AdLoadListener listener) {
        this.listener = listener;
    }


    /**
     * With no listener set, loaded offers are dropped without any callback. An empty list reports
     * "no fill".
     */
    @Override
    protected final void onAdsLoaded(List<OfferInfo> offerInfos) {
        if (offerInfos.size() > 0) {
            if (listener != null) {
                List<ServerNativeAd> ads = new ArrayList<ServerNativeAd>();
                for (OfferInfo offerInfo : offerInfos) {
                    ServerNativeAd ad = new ServerNativeAd(context);
                    ad.setOffer(offerInfo);
                    ads.add(ad);
                }
                listener.onAdsLoaded(ads);
            }
        } else {
            notifyError("no fill");
        }
    }

    /**
     * A null error is reported as "no fill".
     */
    @Override
    public final void onError(VolleyError error) {
        if (error != null) {
            notifyError(error.getMessage());
        } else {
            notifyError("no fill");
        }
    }

    @Override
    public final String getPath() {
        return UrlProvider.getInstance().getUrl("affGetAd");
    }

    private void notifyError(String error) {
        if (listener != null)
            listener.onError(error);
    }
}
