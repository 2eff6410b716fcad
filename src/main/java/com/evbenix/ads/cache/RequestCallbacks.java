package com.evbenix.ads.cache;

import com.android.volley.VolleyError;

/**
 * Callbacks of a PolicyRequest; Volley calls them on the main looper.
 */
public interface RequestCallbacks {

    interface ResponseListener<T> {
        void onResponse(T response);
    }

    /**
     * Gets transport errors and replies that do not parse (ParseError).
     */
    interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
