/*
 * Asks ServerNativeAd for a single ad and passes the first result to the load callback as a
 * VNativeAd, or reports no fill or the listener's error string. requestAd builds the ad object and
 * its listener on the calling thread, then posts requestAds(1) to the main thread. Errors here use
 * the one-argument AdException constructor, so no ERROR_CODE_AD is attached.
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
import com.evbenix.ads.formats.AdType;
import com.evbenix.ads.formats.VNativeAd;
import com.evbenix.ads.cache.AdLoadListener;
import com.evbenix.ads.cache.ServerNativeAd;

import java.util.List;

/**
 * Requests one ad from ServerNativeAd and maps it to a VNativeAd typed as AppInstall.
 */
public final class ServerNativeAdapter implements AdNetworkAdapter {
    private Handler handler;
    /**
     * Holds the task posted by the latest requestAd call; each call replaces it.
     */
    private Runnable pendingTask;

    public ServerNativeAdapter() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Maps the short description to body, the reason title to subtitle, and adds the package name,
     * rating and call-to-action. A failing icon or banner parse leaves only that field unset.
     */
    static VNativeAd toVNativeAd(ServerNativeAd serverNativeAd) {
        VNativeAd.Builder builder = new VNativeAd.Builder().adSource(AdSource.PS).nativeAd(serverNativeAd).title(serverNativeAd.getTitle()).adType(AdType.AppInstall).body(serverNativeAd.getAppShortDesc());
        builder.cta(serverNativeAd.getCtaBtn()).rating(serverNativeAd.getRating()).setPackageName(serverNativeAd.getPkgName()).subTitle(serverNativeAd.getReasonTitle());
        try {
            builder.icon(Uri.parse(serverNativeAd.getIconUrl()));
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        try {
            builder.image(Uri.parse(serverNativeAd.getBanner()));
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        return builder.build();
    }

    @Override
    public final void requestAd(Context context, final Bundle bundle, final ILoadCallback iLoadCallback, IActionCallback iActionCallback) {
        Context applicationContext = context.getApplicationContext();
        final ServerNativeAd serverNativeAd = new ServerNativeAd(applicationContext);
        AdLoadListener adLoadListener = new AdLoadListener<ServerNativeAd>() {
            @Override
            public void onAdsLoaded(List<ServerNativeAd> list) {
                // One ad is requested, yet the list is still checked for emptiness, and only its
                // first entry is used.
                if (list.size() > 0) {
                    iLoadCallback.onResponse(bundle, toVNativeAd(list.get(0)));
                } else {
                    iLoadCallback.onError(bundle, new AdException("no fill"));
                }
            }

            @Override
            public void onError(String error) {
                iLoadCallback.onError(bundle, new AdException(error));
            }
        };
        serverNativeAd.setListener(adLoadListener);
        this.pendingTask = new Runnable() {
            @Override
            public final void run() {
                // Asks for exactly one ad; the listener set above receives the result.
                serverNativeAd.requestAds(1);
            }
        };
        this.handler.post(this.pendingTask);
    }
}
