package com.evbenix.ads.internal.wall;

import com.evbenix.ads.internal.network.NativeImageVolley;

/**
 * State the ad wall keeps while it is open: the icons and banners its rows loaded into the shared
 * bitmap cache.
 */
public final class WallSession {

    private static final WallSession INSTANCE = new WallSession();

    private WallSession() {
    }

    public static WallSession getInstance() {
        return INSTANCE;
    }

    /**
     * Ends the session: the images the wall's rows loaded are dropped from memory.
     */
    public final void clear() {
        NativeImageVolley.purgeBitmapLruCache();
    }
}
