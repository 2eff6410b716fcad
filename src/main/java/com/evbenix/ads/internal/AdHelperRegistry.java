package com.evbenix.ads.internal;

import android.util.SparseIntArray;

/**
 * Counts the running loads per page, so a placement asked again during a load can answer from
 * the cache.
 */
public final class AdHelperRegistry {
    private static final SparseIntArray runningLoads = new SparseIntArray();

    /**
     * Counts a load of the page as started. True when another one was already running, that is,
     * the page is requested too often.
     */
    public static synchronized boolean beginLoad(int pageId) {
        int running = runningLoads.get(pageId);
        runningLoads.put(pageId, running + 1);
        return running > 0;
    }

    /**
     * Ends one load counted by beginLoad.
     */
    public static synchronized void endLoad(int pageId) {
        int running = runningLoads.get(pageId) - 1;
        if (running > 0) {
            runningLoads.put(pageId, running);
        } else {
            runningLoads.delete(pageId);
        }
    }
}
