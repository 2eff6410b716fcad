// Stand-in for the maker's relocated Volley Cache: the queue's disk cache and its entries.
package com.evbenix.ads.cache;

public final class Cache {
    final com.android.volley.Cache volleyCache;

    Cache(com.android.volley.Cache volleyCache) {
        this.volleyCache = volleyCache;
    }

    /**
     * A parsed reply as the queue keeps it. ttl and softTtl are absolute times in ms.
     */
    public static class CacheEntry {
        public byte[] data;
        public long serverDate;
        public long ttl;
        public long softTtl;
    }
}
