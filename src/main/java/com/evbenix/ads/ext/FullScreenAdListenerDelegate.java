/*
 * Listener that runs the base VFullScreenAdListener handling for each full-screen ad event and
 * then forwards the same event to an optional delegate. The delegate can be swapped with
 * setDelegate or detached with clearDelegate. When no delegate is set, events get only the base
 * handling.
 */
package com.evbenix.ads.ext;

import android.os.Bundle;

import com.evbenix.ads.VFullScreenAdListener;

public class FullScreenAdListenerDelegate extends VFullScreenAdListener {
    /**
     * Read on every event, so a replacement or clearDelegate takes effect from the next event.
     */
    private VFullScreenAdListener delegate;

    public void setDelegate(VFullScreenAdListener fullScreenAdListener) {
        delegate = fullScreenAdListener;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        if (delegate != null) {
            delegate.onAdClosed();
        }
    }

    @Override
    public void onAdFailedToLoad(String reason) {
        super.onAdFailedToLoad(reason);
        if (delegate != null) {
            delegate.onAdFailedToLoad(reason);
        }
    }

    @Override
    public void onAdShown() {
        super.onAdShown();
        if (delegate != null) {
            delegate.onAdShown();
        }
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        if (delegate != null) {
            delegate.onAdClicked();
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        if (delegate != null) {
            delegate.onAdLoaded();
        }
    }

    @Override
    public void onRewarded(Bundle bundle) {
        // The same Bundle instance is passed on to the delegate.
        super.onRewarded(bundle);
        if (delegate != null) {
            delegate.onRewarded(bundle);
        }
    }

    /**
     * Being final, subclasses cannot override it; after the call, events stop reaching the former
     * delegate.
     */
    public final void clearDelegate() {
        this.delegate = null;
    }
}
