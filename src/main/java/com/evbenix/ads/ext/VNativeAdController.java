/*
 * Per-source hook, registered in AdNetworkManager, that looks up the AdConfig for a placement id.
 */
package com.evbenix.ads.ext;

import com.evbenix.ads.cache.AdConfig;

public interface VNativeAdController<T> {
    AdConfig getSourceInfo(String placementId);
}
