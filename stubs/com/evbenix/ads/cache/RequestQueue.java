// Stand-in for the maker's relocated Volley RequestQueue: a started Volley queue (HttpURLConnection, disk cache, main-thread delivery).
package com.evbenix.ads.cache;

import android.content.Context;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class RequestQueue {
    private final com.android.volley.RequestQueue volleyQueue;
    private final Cache cache;

    /**
     * Builds the Volley queue by hand: Volley.newRequestQueue also reaches for the Apache HTTP
     * client, which is not on the class path.
     */
    public RequestQueue(Context context) {
        volleyQueue = new com.android.volley.RequestQueue(
                new DiskBasedCache(new File(context.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
        volleyQueue.start();
        cache = new Cache(volleyQueue.getCache());
    }

    public <T> Request<T> add(Request<T> request) {
        volleyQueue.add(request.getVolleyRequest());
        return request;
    }

    public Cache getCache() {
        return cache;
    }

    /**
     * The Volley queue, for the toolbox's image loader.
     */
    public final com.android.volley.RequestQueue getVolleyQueue() {
        return volleyQueue;
    }
}
