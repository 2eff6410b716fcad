/*
 * Fetches pages of server ads and turns them into VNativeAd objects for the wall, reporting
 * results through one WallCallback. A single shared instance holds the callback, the current
 * request and the package names already delivered. loadAds stores the callback, checks the network
 * and the cap, then requests 20 ads with this loader as listener. onAdsLoaded drops repeated
 * packages and ads with no description or icon before passing the rest on, and onAdClicked maps a
 * package back to its delivery index. release drops the callback and the listener and forgets
 * delivered packages, so a later load may deliver them again.
 */
package com.evbenix.ads.internal.wall;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.evbenix.ads.formats.AdSource;
import com.evbenix.ads.formats.AdType;
import com.evbenix.ads.formats.VNativeAd;
import com.evbenix.ads.internal.utils.AppInfo;
import com.evbenix.ads.cache.AdLoadListener;
import com.evbenix.ads.cache.ServerNativeAd;

import java.util.ArrayList;
import java.util.List;

import org.android.ads.R;

public final class AdWallLoader implements AdLoadListener<ServerNativeAd> {

    /**
     * Created by the first getInstance call and then kept; the context passed to later calls is
     * ignored.
     */
    private static AdWallLoader instance;
    private Context context;
    private WallCallback callback;
    private ServerNativeAd loader;
    /**
     * Package names in delivery order; an index here matches the ad's adapter position when the
     * adapter receives ads only from this loader, because both lists grow in the same order.
     */
    private List<String> loadedPackages = new ArrayList<>();

    private AdWallLoader(Context context) {
        this.context = context;
    }

    public static AdWallLoader getInstance(Context context) {
        if (null == instance) {
            instance = new AdWallLoader(context);
        }
        return instance;
    }

    public final void loadAds(WallCallback callback) {
        // The callback is replaced on every call, so only the latest caller hears about this
        // request or any earlier one still pending.
        this.callback = callback;

        if (!AppInfo.isNetworkAvailable(context)) {
            notifyFailure();
        } else if (loadedPackages.size() >= 100) {
            notifyFailure();
        } else {
            loader = new ServerNativeAd(context);
            loader.setListener(this);
            loader.requestAds(20);
        }
    }

    @Override
    public final void onAdsLoaded(List<ServerNativeAd> vmiAds) {
        List<VNativeAd> ads = convertAds(vmiAds);
        if (null != callback) {
            callback.onAdsLoaded(ads);
        }
    }

    @Override
    public final void onError(String code) {
        notifyFailure();
    }

    private List<VNativeAd> convertAds(List<ServerNativeAd> vmiAds) {
        List<VNativeAd> ads = new ArrayList<>();
        for (ServerNativeAd vmiAd : vmiAds) {
            // Checked against all earlier pages, and against earlier ads in the same page, since
            // each accepted name is added at once.
            boolean loaded = loadedPackages.contains(vmiAd.getPkgName());
            if (!loaded
                    && !TextUtils.isEmpty(vmiAd.getAppShortDesc())
                    && !TextUtils.isEmpty(vmiAd.getIconUrl())) {
                loadedPackages.add(vmiAd.getPkgName());
                ads.add(buildAd(vmiAd));
            }
            // Stops partway through a page at the cap: with 95 delivered and a page of 20 new
            // valid ads, only 5 are passed on.
            if (loadedPackages.size() >= 100) {
                break;
            }
        }

        return ads;
    }

    private VNativeAd buildAd(ServerNativeAd ad) {
        VNativeAd.Builder builder
                = new VNativeAd.Builder()
                .adSource(AdSource.PS)
                .nativeAd(ad)
                .title(ad.getTitle())
                .adType(AdType.AppInstall)
                .body(ad.getAppShortDesc())
                .cta(context.getResources().getString(R.string.install))
                .rating(ad.getRating())
                .setPackageName(ad.getPkgName())
                .subTitle(ad.getReasonTitle());

        // An icon or banner URL that fails to parse leaves that image unset, and the ad is still
        // returned.
        try {
            builder.icon(Uri.parse(ad.getIconUrl()));
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }

        try {
            builder.image(Uri.parse(ad.getBanner()));
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }

        return builder.build();
    }

    private void notifyFailure() {
        if (null != callback) {
            callback.onLoadFailed();
        }
    }

    public final void onAdClicked(String packageName) {
        if (null != callback) {
            // Stays -1 when the package was never delivered, because indexOf returns -1 for names
            // not in the list.
            int index = -1;
            if (null != loadedPackages) {
                index = loadedPackages.indexOf(packageName);
            }
            callback.onItemClicked(index);
        }
    }

    public final void release() {
        callback = null;
        if (null != loader) {
            loader.setListener(null);
        }
        if (null != loadedPackages) {
            loadedPackages.clear();
        }
    }

    public interface WallCallback {
        void onAdsLoaded(List<VNativeAd> vmiAds);

        void onItemClicked(int index);

        void onLoadFailed();
    }
}
