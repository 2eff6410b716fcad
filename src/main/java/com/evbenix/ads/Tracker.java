package com.evbenix.ads;

import java.util.Map;

/**
 * Simple <b>BI/GA</b> tracker delegate.
 * <p>
 * <b>NOTE: </b> Register your own tracker implementation with {@link MoreSDK#setTracker(Tracker)}.
 *
 */
public interface Tracker {

    /**
     * Log the given ad event.
     *
     * @param category The category of the event.
     * @param details  The event details.
     * @deprecated consider {@link #logEvent(String, Map)} instead.
     */
    @Deprecated
    public void logBusinessAd(String category, Map<String, String> details);

    /**
     * Log the given ad event.
     *
     * @param event   The event name.
     * @param details The event details.
     */
    public void logEvent(String event, Map<String, String> details);
}
