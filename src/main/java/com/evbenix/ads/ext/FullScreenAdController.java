package com.evbenix.ads.ext;

import com.evbenix.ads.VFullScreenAdListener;

/**
 * VNativeAd.destroy calls destroy() when its wrapped ad implements this.
 */
public interface FullScreenAdController {
    void setAdListener(VFullScreenAdListener listener);

    boolean isLoaded();

    /**
     * Shows the loaded ad full screen; its events reach the listener set with setAdListener.
     */
    void show();

    void destroy();
}
