package com.evbenix.ads.cache;

import android.content.Context;

import com.evbenix.ads.internal.utils.AppInfo;

import java.util.ArrayList;
import java.util.List;

public final class ServerNativeAd implements PsNativeAd {

    private OfferInfo offer;
    private Context context;
    /**
     * Every ServerNativeAd builds its own AdFetcher, including those created for loaded offers.
     */
    private AdFetcher requester;

    public ServerNativeAd(Context context) {
        this.context = context;
        this.requester = new AdFetcher(context);
    }

    public final void requestAds(int count) {
        requester.requestAds(count);
    }

    public final void setListener(AdLoadListener listener) {
        requester.setListener(listener);
    }

    /**
     * Returns "" when no offer is set, but passes a null field through unchanged when the offer
     * exists. The numeric getters below return 0 instead.
     */
    public final String getTitle() {
        return offer != null ? offer.getTitle() : "";
    }

    public final String getReasonTitle() {
        return offer != null ? offer.getReasonTitle() : "";
    }

    public final String getAppShortDesc() {
        return offer != null ? offer.getAppShortDesc() : "";
    }

    public final String getCtaBtn() {
        return offer != null ? offer.getCtaBtn() : "";
    }

    public final String getIconUrl() {
        return offer != null ? offer.getIconUrl() : "";
    }

    public final String getBanner() {
        return offer != null ? offer.getBanner() : "";
    }

    public final String getPkgName() {
        return offer != null ? offer.getPkgName() : "";
    }

    public final long getTwoUrlSpan() {
        return offer != null ? offer.getTwoUrlSpan() : 0;
    }

    public final String getAppId() {
        return offer != null ? offer.getAppId() : "";
    }

    public final long getPsCid() {
        return offer != null ? offer.psCid : 0;
    }

    /**
     * The PS record ids: the offer's app id and its campaign id (psCid).
     */
    @Override
    public final String getOfferId() {
        return getAppId();
    }

    @Override
    public final String getCampaignId() {
        return String.valueOf(getPsCid());
    }

    public final String getAppIdPs() {
        return offer != null ? offer.getAppIdPs() : "";
    }

    public final float getRating() {
        return offer != null ? offer.rating : 0f;
    }

    public final long getOfferConnectTimeout() {
        return offer != null ? offer.getOfferConnectTimeout() : 0;
    }

    public final long getOfferReadTimeout() {
        return offer != null ? offer.getOfferReadTimeout() : 0;
    }

    public final void setOffer(OfferInfo offer) {
        this.offer = offer;
    }

    public final int getOfferResolveTimeout() {
        return offer != null ? offer.getOfferResolveTimeout() : 0;
    }

    /**
     * Chooses the list by install state on each call, so the result can change once the package is
     * installed. true keeps only preClickable entries; false keeps all. Null URLs are kept, and
     * the result is never null.
     */
    public final List<String> getClickUrls(boolean preClickable) {

        List<String> urls = new ArrayList<String>();
        if (offer != null) {
            List<UrlInfo> urlInfos = null;
            if (AppInfo.isInstalled(this.context, offer.getPkgName()))
                urlInfos = offer.getClickUrlsPs();
            else
                urlInfos = offer.getClickUrls();

            if (urlInfos != null && urlInfos.size() > 0) {

                for (UrlInfo urlInfo : urlInfos) {
                    if (preClickable) {
                        if (urlInfo.isPreClickable()) {
                            urls.add(urlInfo.getClickUrl());
                        }
                    } else {
                        urls.add(urlInfo.getClickUrl());
                    }
                }
            }
        }

        return urls;
    }

    /**
     * Same list choice as getClickUrls, one entry per UrlInfo with nulls kept. Indexes therefore
     * line up with getClickUrls(false).
     */
    public final List<String> getImpressionUrls() {

        List<String> urls = new ArrayList<String>();
        if (offer != null) {
            List<UrlInfo> urlInfos;
            if (AppInfo.isInstalled(this.context, offer.getPkgName())) {
                urlInfos = offer.getClickUrlsPs();
            } else {
                urlInfos = offer.getClickUrls();
            }
            if (!(urlInfos == null || urlInfos.size() <= 0)) {
                for (UrlInfo urlInfo : urlInfos) {
                    urls.add(urlInfo.getImpressionUrl());
                }
            }
        }
        return urls;
    }


}
