package com.evbenix.ads;

import com.evbenix.ads.formats.VNativeAd;

import java.util.List;

/**
 * A simple listener can be used to receive callback to ads loading
 */
public interface IAdLoadListener {
    /**
     * NativeAdPlacement posts both callbacks to the main looper.
     */
    void onError(AdException e);
    void onAdLoaded(List<VNativeAd> ads);
}
