/*
 * Fetches ads through RtbNativeAd and returns the first one as a VNativeAd with source RTB.
 * requestAd needs no placement ID. It creates the RtbNativeAd, sets a listener that turns the
 * loaded list or the error string into a load-callback result, and posts loadAds to the main
 * thread.
 */
package com.evbenix.ads.internal.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evbenix.ads.AdException;
import com.evbenix.ads.formats.AdSource;
import com.evbenix.ads.formats.VNativeAd;
import com.evbenix.ads.internal.server.rtb.RtbNativeAd;
import com.evbenix.ads.cache.AdLoadListener;

import java.util.List;

public final class RtbNativeAdapter implements AdNetworkAdapter {
    private Handler handler;

    public RtbNativeAdapter() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * No ad type or subtitle is set. The icon and banner URLs become Uris, and a URL that is null
     * or fails to parse is caught, so that field is simply left out.
     */
    static VNativeAd toVNativeAd(RtbNativeAd rtbNativeAd) {
        VNativeAd.Builder builder = new VNativeAd.Builder();
        builder.adSource(AdSource.RTB).nativeAd(rtbNativeAd).title(rtbNativeAd.getTitle()).body(rtbNativeAd.getBody()).cta(rtbNativeAd.getCallToAction());
        try {
            builder.icon(Uri.parse(rtbNativeAd.getIconUrl()));
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        try {
            builder.image(Uri.parse(rtbNativeAd.getBanner()));
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        return builder.build();
    }

    @Override
    public final void requestAd(Context context, final Bundle bundle, final ILoadCallback iLoadCallback, IActionCallback iActionCallback) {
        final RtbNativeAd rtbNativeAd = new RtbNativeAd(context.getApplicationContext());
        AdLoadListener adLoadListener = new AdLoadListener<RtbNativeAd>() {
            @Override
            public void onAdsLoaded(List<RtbNativeAd> list) {
                // Only the first ad is used; an empty list is reported as "no fill".
                if (list.size() > 0) {
                    iLoadCallback.onResponse(bundle, toVNativeAd(list.get(0)));
                } else {
                    iLoadCallback.onError(bundle, new AdException("no fill", AdException.ERROR_CODE_AD));
                }
            }

            @Override
            public void onError(String error) {
                // The error string is passed through unchanged as the exception message.
                iLoadCallback.onError(bundle, new AdException(error, AdException.ERROR_CODE_AD));
            }
        };
        rtbNativeAd.setListener(adLoadListener);
        // The listener is set before the load is posted, so it is in place when loadAds reports
        // back.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                rtbNativeAd.loadAds();
            }
        });
    }
}
