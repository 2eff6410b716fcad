package com.evbenix.ads.internal;

import java.io.Serializable;

/**
 * Width and height of an ad slot, as the app passes them. Serializable so AdLoader can put it in
 * the adapter Bundle under AdNetworkAdapter.KEY_VADSIZE.
 */
public class AdSize implements Serializable {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
