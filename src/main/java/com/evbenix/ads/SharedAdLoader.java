/*
 * Keeps one ListenerBroadcaster per page id so that several parties can hear impressions and
 * clicks of a page's ads. loadFirstAd builds a placement whose action listener is that page's
 * broadcaster, so the ad it returns reports to whatever listeners are registered for the page when
 * an event happens, including listeners added after the ad was fetched. Every broadcaster lookup
 * goes through one class-locked method, while each broadcaster's listener set is guarded by its
 * own monitor.
 */
package com.evbenix.ads;

import android.content.Context;
import android.util.SparseArray;

import com.evbenix.ads.formats.VNativeAd;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Convenient for shared ad loading per ad page.
 */
public final class SharedAdLoader {

    // The registered listeners for each ad pages.
    private static SparseArray<ListenerBroadcaster> listenersByPage;

    static {
        // SparseArray is not thread-safe, so every read and write goes through the synchronized
        // listenerForPage.
        listenersByPage = new SparseArray<>();
    }

    /**
     * Only reads the cache and never starts a load, returning null when nothing is cached for the
     * page.
     */
    public static VNativeAd loadFirstAd(Context context, int pageId) {

        NativeAdPlacement placement  = new NativeAdPlacement.Builder(context, pageId).withAdActionListener(listenerForPage(
                pageId)).build();
        List<VNativeAd> ads = placement.getLoadedAds();
        if (ads != null && ads.size() > 0) {
            return ads.get(0);
        }

        return null;
    }

    /**
     * The listener hears the impressions and clicks of every ad bound to the page's broadcaster.
     */
    public static void addAdActionListener(int pageId, IAdActionListener listener) {
        ListenerBroadcaster broadcaster = listenerForPage(pageId);
        // Uses the same lock that dispatch holds; because the set is a HashSet, adding an equal
        // listener twice keeps one entry, which a single remove drops.
        synchronized (broadcaster) {
            broadcaster.listeners.add(listener);
        }
    }

    public static void removeAdActionListener(int pageId, IAdActionListener listener) {
        ListenerBroadcaster broadcaster = listenerForPage(pageId);
        synchronized (broadcaster) {
            broadcaster.listeners.remove(listener);
        }
    }

    /**
     * Static synchronized, so concurrent first calls for the same page share one broadcaster.
     */
    private synchronized static ListenerBroadcaster listenerForPage(int pageId) {
        ListenerBroadcaster result = listenersByPage.get(pageId);
        if (result == null) {
            result = new ListenerBroadcaster();
            listenersByPage.put(pageId, result);
        }

        return result;
    }

    /**
     * The ad loading listener broadcaster for <b>ad page</b> dispatching.
     */
    static final class ListenerBroadcaster implements IAdActionListener {
        /**
         * The current page ad action listeners.
         */
        private Set<IAdActionListener> listeners = new HashSet<IAdActionListener>();

        private ListenerBroadcaster() {
        }

        @Override
        public void onVNativeAdImpression(VNativeAd ad) {
            // Dispatch holds the lock, so adds and removes from other threads wait until every
            // listener has been called.
            synchronized (this) {
                for (IAdActionListener listener : listeners) {
                    listener.onVNativeAdImpression(ad);
                }
            }
        }

        @Override
        public void onVNativeAdClick(VNativeAd ad) {
            synchronized (this) {
                for (IAdActionListener listener : listeners) {
                    listener.onVNativeAdClick(ad);
                }
            }
        }
    }
}
