package com.evbenix.ads.cache;

import com.evbenix.ads.Tracker;

import java.util.Map;

/**
 * Forwards to an optional delegate. With none set, logEvent does nothing.
 */
public class TrackerManager implements Tracker {

    private static TrackerManager instance;

    public static TrackerManager getInstance() {
        if (instance == null) {
            synchronized (TrackerManager.class) {
                if (instance == null) {
                    instance = new TrackerManager();
                }
            }
        }
        return instance;
    }

    private Tracker delegate;

    private TrackerManager() {

    }

    public final void setDelegate(Tracker delegate) {
        this.delegate = delegate;
    }

    @Override
    public void logEvent(String category, Map<String, String> map) {
        if (delegate != null) {
            delegate.logEvent(category, map);
        }
    }

    @Override
    public void logBusinessAd(String category, Map<String, String> map) {
        // Business ad events always go to EventReporter first, then to the delegate if one is set.
        EventReporter.getInstance().logBusinessAd(category, map);
        if (delegate != null) {
            delegate.logBusinessAd(category, map);
        }
    }
}
