/*
 * Contract for an extension that AdExtensionLoader creates; init runs before the getters are asked
 * about each id in supportedSources.
 */
package com.evbenix.ads.ext;

import android.content.Context;

public interface IMoreExt {
    int[] supportedSources();

    void init(Context context);

    IAdNetworkAdapterCreator getAdNetworkAdapterCreator(int source);

    VNativeAdController getVNativeAdController(int source);
}
