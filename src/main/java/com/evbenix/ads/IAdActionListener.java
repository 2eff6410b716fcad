/*
 * Receives a VNativeAd's impression and click events.
 */
package com.evbenix.ads;

import com.evbenix.ads.formats.VNativeAd;

public interface IAdActionListener {
    void onVNativeAdImpression(VNativeAd ad);
    void onVNativeAdClick(VNativeAd ad);
}
