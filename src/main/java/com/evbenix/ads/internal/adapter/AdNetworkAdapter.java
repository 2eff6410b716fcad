/*
 * Contract for one ad-network adapter. requestAd starts a load described by the bundle and reports
 * the outcome to ILoadCallback. Later impressions and clicks on the loaded ad go to
 * IActionCallback.
 */
package com.evbenix.ads.internal.adapter;

import android.content.Context;
import android.os.Bundle;

import com.evbenix.ads.AdException;

public interface AdNetworkAdapter<T> {
    String KEY_PRIORITY = "key_priority";
    String KEY_VADSIZE = "key_vadsize";

    void requestAd(Context context, Bundle bundle, ILoadCallback<T> iLoadCallback, IActionCallback<T> iActionCallback);

    public interface ILoadCallback<T> {
         void onResponse(Bundle bundle, T adObject);

         void onError(Bundle bundle, AdException exception);
    }

    public interface IActionCallback<T> {
         void onImpression(T nativeAd);

         void onClick(T nativeAd);
    }

}
