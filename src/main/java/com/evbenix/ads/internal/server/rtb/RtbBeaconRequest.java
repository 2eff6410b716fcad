/*
 * A GET request for tracking URLs. It sends only a User-Agent header, keeps the raw response bytes
 * without parsing them and passes them to an optional listener. The raw Request and Listener types
 * let it carry the byte array as a plain Object.
 */
package com.evbenix.ads.internal.server.rtb;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.evbenix.ads.MoreSDK;
import com.evbenix.ads.internal.utils.AppInfo;

import java.util.HashMap;
import java.util.Map;

public final class RtbBeaconRequest extends Request {

    private Response.Listener callback;

    public RtbBeaconRequest(String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);

        this.callback = listener;

    }

    @Override
    protected final Response parseNetworkResponse(NetworkResponse response) {

        // The body is returned as an unparsed byte array. Cache headers are still parsed so that
        // Volley can cache the response according to the server's HTTP headers.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected final void deliverResponse(Object response) {
        // With no listener, the response is dropped.
        if (callback != null) {
            callback.onResponse(response);
        }

    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();

        // The User-Agent comes from the SDK-wide app context, not from a Context given to this
        // request.
        headers.put("User-Agent", AppInfo.getUserAgent(MoreSDK.getAppContext()));
        return headers;
    }
}
