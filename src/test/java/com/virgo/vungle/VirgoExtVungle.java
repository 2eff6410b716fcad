/*
 * A minimal extension that implements both IMoreExt and IAdNetworkAdapterCreator, so a loader test
 * can check that it was built and initialised. The constructor stores each new instance in the
 * static created, and init keeps the context it was given. It claims only SOURCE, returns itself
 * as the adapter creator, and returns null for the controller, adapter and request parameters.
 */
package com.virgo.vungle;

import android.content.Context;
import android.os.Bundle;

import com.evbenix.ads.cache.AdRequest2;
import com.evbenix.ads.ext.IAdNetworkAdapterCreator;
import com.evbenix.ads.ext.IMoreExt;
import com.evbenix.ads.ext.VNativeAdController;
import com.evbenix.ads.internal.adapter.AdNetworkAdapter;

/**
 * Test extension under the last class name AdExtensionLoader lists; the names before it are absent.
 */
public class VirgoExtVungle implements IMoreExt, IAdNetworkAdapterCreator {
    public static final int SOURCE = 9101;
    /**
     * Static, so a test can reach the instance the loader built; each construction overwrites it.
     */
    public static VirgoExtVungle created;
    public Context context;

    public VirgoExtVungle() {
        created = this;
    }

    public int[] supportedSources() {
        return new int[]{SOURCE};
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * Returns this same object for any source number.
     */
    public IAdNetworkAdapterCreator getAdNetworkAdapterCreator(int source) {
        return this;
    }

    public VNativeAdController getVNativeAdController(int source) {
        return null;
    }

    public AdNetworkAdapter getAdapter(AdRequest2.Builder builder) {
        return null;
    }

    public Bundle getRequestParams(AdRequest2.Builder builder) {
        return null;
    }
}
