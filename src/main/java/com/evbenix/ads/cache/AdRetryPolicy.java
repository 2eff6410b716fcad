package com.evbenix.ads.cache;

import com.android.volley.DefaultRetryPolicy;

/**
 * 20 s, then one retry with the timeout doubled: 60 s in all, what PolicyFetcher waits.
 */
public final class AdRetryPolicy extends DefaultRetryPolicy {
    public AdRetryPolicy() {
        super(20000, 1, 1f);
    }
}
