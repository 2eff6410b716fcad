// Stand-in for the maker's relocated Volley Response: a parsed result or an error, and the two listener types.
package com.evbenix.ads.cache;

public final class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(AdError error);
    }

    final T result;
    final Cache.CacheEntry cacheEntry;
    final AdError error;

    private Response(T result, Cache.CacheEntry cacheEntry, AdError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    /**
     * A null cacheEntry keeps the reply out of the cache.
     */
    public static <T> Response<T> success(T result, Cache.CacheEntry cacheEntry) {
        return new Response<T>(result, cacheEntry, null);
    }

    public static <T> Response<T> error(AdError error) {
        return new Response<T>(null, null, error);
    }
}
