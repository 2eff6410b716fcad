/*
 * Lazily builds one process-wide Volley request queue, a bitmap cache backed by that queue's
 * cache, and an image loader over both, all kept in static fields. init must store a Context
 * before any getter runs. Each getter then triggers the lazy build and throws
 * IllegalStateException if its object is still null. The build order matters because the bitmap
 * cache needs the queue and the loader needs both.
 */
package com.evbenix.ads.internal.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.evbenix.ads.internal.helper.AdHelper;

public class NativeImageVolley {
    private static RequestQueue mRequestQueue;
    private static ImageLoader mImageLoader;
    private static BitmapLruCache mBitmapLruCache;
    private static Context sContext;

    private NativeImageVolley() {
        // no instances
    }

    public static void init(Context context) {
        sContext = context;
    }

    /**
     * Every exception is swallowed, so a failure such as a missing Context shows up only as the
     * getter's IllegalStateException. The next getter call retries whichever steps are still null.
     */
    private static void initInternal() {
        try {
            if (mRequestQueue == null) {
                mRequestQueue = AdHelper.newRequestQueue(sContext, null);
            }

            if (mBitmapLruCache == null) {
                mBitmapLruCache = new BitmapLruCache(sContext, mRequestQueue.getCache());
            }

            if (mImageLoader == null) {
                mImageLoader = new ImageLoader(mRequestQueue, mBitmapLruCache);
            }
        } catch (Exception e) {

        }
    }

    public static RequestQueue getRequestQueue() {
        initInternal();
        if (mRequestQueue != null) {
            return mRequestQueue;
        } else {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }

    public static ImageLoader getImageLoader() {
        initInternal();
        if (mImageLoader != null) {
            return mImageLoader;
        } else {
            throw new IllegalStateException("ImageLoader not initialized");
        }
    }

    public static BitmapLruCache getBitmapLruCache() {
        initInternal();
        if (mBitmapLruCache != null) {
            return mBitmapLruCache;
        } else {
            throw new IllegalStateException("ImageLoader not initialized");
        }
    }

    /**
     * This does not trigger initialization. If the cache was never built, it does nothing.
     */
    public static void purgeBitmapLruCache() {
        if (mBitmapLruCache != null) {
            mBitmapLruCache.evictAll();
        }
    }
}
