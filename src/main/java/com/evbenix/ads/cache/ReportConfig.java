/*
 * Holds the fetched report configuration: named URL entries, a maximum event count, a lifetime in
 * hours, and the absolute expiry time in milliseconds that ConfigLoader derives from that
 * lifetime.
 */
package com.evbenix.ads.cache;

import java.util.Collections;
import java.util.List;

public final class ReportConfig {
    private int expireHours;
    private long expireTime;
    private int maxEvents;
    /**
     * Starts as an immutable empty list, so getUrls returns a list even before setUrls is called.
     */
    private List<ConfigEntry> urls = Collections.emptyList();

    public static final class ConfigEntry {
        private String name;
        private String url;

        public final String getName() {
            return this.name;
        }

        public final void setName(String name) {
            this.name = name;
        }

        public final String getUrl() {
            return this.url;
        }

        public final void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * With the default expireTime of 0 a config counts as expired at once. After setExpireTime it
     * stays valid until that moment.
     */
    public final boolean isExpired() {
        return System.currentTimeMillis() > this.expireTime;
    }

    public final long getExpireTime() {
        return this.expireTime;
    }

    public final void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public final int getMaxEvents() {
        return this.maxEvents;
    }

    public final void setMaxEvents(int maxEvents) {
        this.maxEvents = maxEvents;
    }

    public final int getExpireHours() {
        return this.expireHours;
    }

    public final void setExpireHours(int expireHours) {
        this.expireHours = expireHours;
    }

    public final List<ConfigEntry> getUrls() {
        return this.urls;
    }

    public final void setUrls(List<ConfigEntry> urls) {
        this.urls = urls;
    }
}
