/*
 * Builds one ad_show_fb record from a shown VNativeAd through the static factory; the private
 * constructor allows no other way.
 */
package com.evbenix.ads.internal.track.business;

import com.evbenix.ads.formats.VNativeAd;

/**
 * Facebook ad shown: the fields of the shown VNativeAd that matter for Audience Network.
 */
public final class FbRecord extends BusinessRecord {
    public static final String CATEGORY = "ad_show_fb";

    private FbRecord() {
    }

    public static FbRecord buildAdShowFbRecord(VNativeAd ad) {
        FbRecord record = new FbRecord();
        record.put("pageId", String.valueOf(ad.getPageId()));
        // Same placement getter the AdMob record uses, stored here under fbPlacementId.
        record.put("fbPlacementId", ad.getPlacementId());
        record.put("packageName", ad.getPackageName());
        record.put("title", ad.getTitle());
        if (ad.getAdType() != null) {
            record.put("adType", String.valueOf(ad.getAdType().getOrdinal()));
        }
        // String.valueOf makes media always present, unlike the title or package name, which are
        // skipped when null.
        record.put("media", String.valueOf(ad.isMedia()));
        record.put("time", String.valueOf(System.currentTimeMillis()));
        return record;
    }

    @Override
    public String getCategory() {
        return CATEGORY;
    }
}
