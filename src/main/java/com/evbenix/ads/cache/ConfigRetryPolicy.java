package com.evbenix.ads.cache;

/**
 * One attempt of 10 s: ConfigLoader waits no longer than that for the reply.
 */
public final class ConfigRetryPolicy extends RetryPolicy {
    public ConfigRetryPolicy() {
        super(10000, 0, 1f);
    }
}
