/*
 * Per-source factory that an extension supplies: from a request builder it creates the network
 * adapter and that request's parameter bundle.
 */
package com.evbenix.ads.ext;

import android.os.Bundle;

import com.evbenix.ads.internal.adapter.AdNetworkAdapter;
import com.evbenix.ads.cache.AdRequest2;

public interface IAdNetworkAdapterCreator {
    AdNetworkAdapter getAdapter(AdRequest2.Builder builder);

    Bundle getRequestParams(AdRequest2.Builder builder);
}
