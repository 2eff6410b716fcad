package com.evbenix.ads.internal.network;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Cache;

import com.android.volley.toolbox.ImageLoader;

/**
 * In-memory bitmap LRU cache for the image loader. It holds decoded bitmaps up
 * to an eighth of the app's memory class, measured in bytes.
 */
public final class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    /**
     * A memory miss goes back to the image loader's request, which the queue answers from its own
     * disk cache first, so the disk cache is not read here.
     */
    public BitmapLruCache(Context context, Cache diskCache) {
        super(maxBytes(context));
    }

    private static int maxBytes(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager.getMemoryClass() * 1024 * 1024 / 8;
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
