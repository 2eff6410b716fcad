/*
 * Builds one ad_show_am record from a shown VNativeAd through the static factory; the constructor
 * is private.
 */
package com.evbenix.ads.internal.track.business;

import com.evbenix.ads.formats.VNativeAd;

/**
 * AdMob ad shown (sources 4, 10, 11, 12 and 15): the source tells the AdMob format apart.
 */
public final class AmRecord extends BusinessRecord {
    public static final String CATEGORY = "ad_show_am";

    private AmRecord() {
    }

    public static AmRecord buildAdShowAmRecord(VNativeAd ad) {
        AmRecord record = new AmRecord();
        record.put("pageId", String.valueOf(ad.getPageId()));
        // adSource goes through String.valueOf, so it is always written, while the placement id,
        // package name and title are dropped when null.
        record.put("adSource", String.valueOf(ad.getAdSource()));
        record.put("admobPlacementId", ad.getPlacementId());
        record.put("packageName", ad.getPackageName());
        record.put("title", ad.getTitle());
        if (ad.getAdType() != null) {
            // The ad type is sent as its ordinal number, and only when the ad has one.
            record.put("adType", String.valueOf(ad.getAdType().getOrdinal()));
        }
        record.put("time", String.valueOf(System.currentTimeMillis()));
        return record;
    }

    @Override
    public String getCategory() {
        return CATEGORY;
    }
}
