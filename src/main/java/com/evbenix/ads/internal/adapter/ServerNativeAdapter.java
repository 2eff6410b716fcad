package com.evbenix.ads.internal.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evbenix.ads.AdException;
import com.evbenix.ads.formats.AdType;
import com.evbenix.ads.formats.VNativeAd;
import com.evbenix.ads.cache.AdLoadListener;
import com.evbenix.ads.cache.NativeAd2;

import java.util.List;

/**
 * Requests one ad from NativeAd2 and maps it to a VNativeAd typed as AppInstall.
 */
public final class ServerNativeAdapter implements AdNetworkAdapter {
    private Handler handler;
    /**
     * Holds only the most recently posted load task, since each request overwrites it.
     */
    private Runnable pendingTask;

    public ServerNativeAdapter() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    static VNativeAd toVNativeAd(NativeAd2 nativeAd2) {
        // Every ad from this source is marked AppInstall. The reason title becomes the subtitle
        // and the banner becomes the image.
        VNativeAd.Builder builder = new VNativeAd.Builder().adSource(7).nativeAd(nativeAd2).title(nativeAd2.getTitle()).adType(AdType.AppInstall).body(nativeAd2.getAppShortDesc());
        builder = builder.cta(nativeAd2.getCtaBtn()).rating(nativeAd2.getRating()).setPackageName(nativeAd2.getPkgName()).subTitle(nativeAd2.getReasonTitle());
        try {
            // A null or unparseable URL leaves that image unset and the ad is still built.
            builder.icon(Uri.parse(nativeAd2.getIconUrl()));
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        try {
            builder.image(Uri.parse(nativeAd2.getBanner()));
        } catch (Exception e2) {
            Log.getStackTraceString(e2);
        }
        return builder.build();
    }

    @Override
    public final void requestAd(Context context, final Bundle bundle, final ILoadCallback iLoadCallback, IActionCallback iActionCallback) {
        Context applicationContext = context.getApplicationContext();
        final NativeAd2 nativeAd2 = new NativeAd2(applicationContext);
        AdLoadListener adLoadListener = new AdLoadListener<NativeAd2>() {
            @Override
            public void onAdsLoaded(List<NativeAd2> list) {
                // An empty list is reported as "no fill". Only the first ad is converted.
                if (list.size() > 0) {
                    iLoadCallback.onResponse(bundle, toVNativeAd((NativeAd2) list.get(0)));
                } else {
                    // These errors use the AdException constructor without a numeric code.
                    iLoadCallback.onError(bundle, new AdException("no fill"));
                }
            }

            @Override
            public void onError(String str) {
                iLoadCallback.onError(bundle, new AdException(str));
            }
        };
        nativeAd2.setListener(adLoadListener);
        this.pendingTask = new Runnable() {
            @Override
            public final void run() {
                // Exactly one ad is requested, which matches the first-only handling in
                // onAdsLoaded.
                nativeAd2.requestAds(1);
            }
        };
        this.handler.post(this.pendingTask);
    }
}
