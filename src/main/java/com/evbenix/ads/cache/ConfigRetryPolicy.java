package com.evbenix.ads.cache;

import com.android.volley.DefaultRetryPolicy;

/**
 * One attempt of 10 s: ConfigLoader waits no longer than that for the reply.
 */
public final class ConfigRetryPolicy extends DefaultRetryPolicy {
    public ConfigRetryPolicy() {
        super(10000, 0, 1f);
    }
}
