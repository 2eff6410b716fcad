// Stand-in for the maker's relocated Volley DefaultRetryPolicy: timeout, retry count and backoff of a request.
package com.evbenix.ads.cache;

import com.android.volley.DefaultRetryPolicy;

public class RetryPolicy extends DefaultRetryPolicy {
    public RetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }
}
