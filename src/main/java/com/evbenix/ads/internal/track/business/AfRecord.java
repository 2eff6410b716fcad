/*
 * Builds one ad_show_af record from a shown VNativeAd through the static factory, which is the
 * only way to get one since the constructor is private.
 */
package com.evbenix.ads.internal.track.business;

import com.evbenix.ads.cache.PsNativeAd;
import com.evbenix.ads.formats.VNativeAd;

/**
 * Own-server (PS) offer shown: the offer and campaign ids come from the wrapped offer.
 */
public final class AfRecord extends BusinessRecord {
    public static final String CATEGORY = "ad_show_af";

    private AfRecord() {
    }

    public static AfRecord buildAdShowAfRecord(VNativeAd ad) {
        AfRecord record = new AfRecord();
        record.put("pageId", String.valueOf(ad.getPageId()));
        record.put("packageName", ad.getPackageName());
        record.put("title", ad.getTitle());
        record.put("rating", String.valueOf(ad.getRating()));
        // Only a PsNativeAd carries offer and campaign ids; for any other payload, or a null one,
        // both fields are left out.
        if (ad.getNativeAd() instanceof PsNativeAd) {
            PsNativeAd offer = (PsNativeAd) ad.getNativeAd();
            record.put("offerId", offer.getOfferId());
            record.put("campaignId", offer.getCampaignId());
        }
        // Stamped when this factory runs, in milliseconds.
        record.put("time", String.valueOf(System.currentTimeMillis()));
        return record;
    }

    @Override
    public String getCategory() {
        return CATEGORY;
    }
}
