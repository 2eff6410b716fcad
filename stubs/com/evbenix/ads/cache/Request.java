// Stand-in for the maker's relocated Volley Request: a request whose readable methods a Volley request calls back.
package com.evbenix.ads.cache;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;

import java.util.Collections;
import java.util.Map;

/**
 * Volley runs the inner request; it asks this object for url, headers and body, hands the reply
 * to parseResponse and the result to deliverResponse on the main thread.
 */
public abstract class Request<T> {
    private final String url;
    private final Response.ErrorListener errorListener;
    private final VolleyRequest volleyRequest;

    /**
     * @param method Volley's method number: 0 GET, 1 POST
     */
    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.url = url;
        this.errorListener = errorListener;
        this.volleyRequest = new VolleyRequest(method, url);
    }

    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        volleyRequest.setRetryPolicy(retryPolicy);
        return this;
    }

    public Request<?> setShouldCache(boolean shouldCache) {
        volleyRequest.setShouldCache(shouldCache);
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() throws AuthError {
        return Collections.emptyMap();
    }

    /**
     * A plain request sends no body.
     */
    public byte[] getBody() throws AuthError {
        return null;
    }

    public String getBodyContentType() {
        return null;
    }

    protected abstract Response<T> parseResponse(NetworkResponse response);

    protected abstract void deliverResponse(T response);

    /**
     * The Volley request to hand to Volley's queue or future.
     */
    public final com.android.volley.Request<T> getVolleyRequest() {
        return volleyRequest;
    }

    private final class VolleyRequest extends com.android.volley.Request<T> {
        VolleyRequest(int method, String url) {
            super(method, url, null);
        }

        @Override
        public String getUrl() {
            return Request.this.getUrl();
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            try {
                return Request.this.getHeaders();
            } catch (AuthError e) {
                throw new AuthFailureError(e.getMessage(), e);
            }
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            try {
                return Request.this.getBody();
            } catch (AuthError e) {
                throw new AuthFailureError(e.getMessage(), e);
            }
        }

        @Override
        public String getBodyContentType() {
            return Request.this.getBodyContentType();
        }

        @Override
        protected com.android.volley.Response<T> parseNetworkResponse(com.android.volley.NetworkResponse response) {
            Response<T> parsed = Request.this.parseResponse(new NetworkResponse(response.data, response.headers));
            if (parsed.error != null) {
                return com.android.volley.Response.error(parsed.error);
            }
            return com.android.volley.Response.success(parsed.result, toVolleyEntry(parsed.cacheEntry, response.headers));
        }

        @Override
        protected void deliverResponse(T response) {
            Request.this.deliverResponse(response);
        }

        @Override
        public void deliverError(VolleyError error) {
            AdError adError;
            if (error instanceof AdError) {
                adError = (AdError) error;
            } else if (error instanceof AuthFailureError) {
                adError = new AuthError(error);
            } else {
                adError = new AdError(error);
            }
            errorListener.onErrorResponse(adError);
        }
    }

    /**
     * The reply's headers go into the entry too: Volley's disk cache needs them, and a cache hit
     * hands them back to parseResponse.
     */
    private static com.android.volley.Cache.Entry toVolleyEntry(Cache.CacheEntry cacheEntry, Map<String, String> headers) {
        if (cacheEntry == null) {
            return null;
        }
        com.android.volley.Cache.Entry entry = new com.android.volley.Cache.Entry();
        entry.data = cacheEntry.data;
        entry.serverDate = cacheEntry.serverDate;
        entry.ttl = cacheEntry.ttl;
        entry.softTtl = cacheEntry.softTtl;
        entry.responseHeaders = headers;
        return entry;
    }
}
