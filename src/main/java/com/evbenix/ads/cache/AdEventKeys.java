/*
 * Builds the shared key names under which the event store keeps its field-name settings and the
 * last event id.
 */
package com.evbenix.ads.cache;

public final class AdEventKeys {
    private static String prefix = "ad_events";
    public static final String timeStampKey = prefix + ".adTimeStamp";
    public static final String expireKey = prefix + ".adExpire";
    public static final String lastEventIdKey = prefix + ".lastAdEventId";
}
