package com.evbenix.ads.cache;

import android.util.SparseArray;

import com.evbenix.ads.formats.VNativeAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Process-wide cache of loaded ads per page id. AdLoader puts every loaded ad here; a shown or
 * clicked ad is removed by VNativeAd.
 */
public final class AdCache {
    private static final AdCache instance = new AdCache();

    private final SparseArray<List<VNativeAd>> adsByPage = new SparseArray<>();

    private AdCache() {
    }

    public static AdCache getInstance() {
        return instance;
    }

    public synchronized void put(VNativeAd ad) {
        List<VNativeAd> ads = adsByPage.get(ad.getPageId());
        if (ads == null) {
            ads = new ArrayList<>();
            adsByPage.put(ad.getPageId(), ads);
        }
        ads.add(ad);
    }

    /**
     * Returns a new list, best first: priority is the ad's position in the slot's source list, so
     * lower values come first. Expired and destroyed ads are dropped from the cache on the way.
     */
    public synchronized List<VNativeAd> getAds(int pageId) {
        List<VNativeAd> result = new ArrayList<>();
        List<VNativeAd> ads = adsByPage.get(pageId);
        if (ads != null) {
            for (Iterator<VNativeAd> iterator = ads.iterator(); iterator.hasNext(); ) {
                VNativeAd ad = iterator.next();
                if (ad.isExpired() || ad.isDestroy()) {
                    iterator.remove();
                } else {
                    result.add(ad);
                }
            }
        }
        Collections.sort(result, new Comparator<VNativeAd>() {
            @Override
            public int compare(VNativeAd a, VNativeAd b) {
                return Integer.compare(a.getPriority(), b.getPriority());
            }
        });
        return result;
    }

    public synchronized void remove(VNativeAd ad) {
        List<VNativeAd> ads = adsByPage.get(ad.getPageId());
        if (ads != null) {
            ads.remove(ad);
        }
    }
}
