// Stand-in for the maker's relocated Volley VolleyError: the error a request hands its error listener.
package com.evbenix.ads.cache;

import com.android.volley.VolleyError;

/**
 * Extends Volley's own error, so it travels through Volley's queue and futures unchanged.
 */
public class AdError extends VolleyError {
    public AdError(Throwable cause) {
        super(cause);
    }
}
