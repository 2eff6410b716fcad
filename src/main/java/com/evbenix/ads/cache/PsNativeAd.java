package com.evbenix.ads.cache;

/**
 * The ids VNativeAd reports for a PS (source 7) ad. Implemented by ServerNativeAd, the PS payload.
 */
public interface PsNativeAd {
    String getOfferId();

    String getCampaignId();
}
