package com.evbenix.ads.cache;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * POSTs the message of buildParams() and hands the message parseResponse(byte[]) reads from the
 * reply to the listener; transport errors and replies that do not parse go to the error listener.
 */
public abstract class PolicyRequestBase extends Request<PbMessage> {

    private final RequestCallbacks.ResponseListener<PbMessage> listener;

    @SuppressWarnings("unchecked")
    public PolicyRequestBase(String url, RequestCallbacks.ResponseListener<? extends PbMessage> listener,
                             final RequestCallbacks.ErrorListener errorListener) {
        super(Method.POST, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }
        });
        // The listener gets what the subclass's parseResponse(byte[]) returns.
        this.listener = (RequestCallbacks.ResponseListener<PbMessage>) listener;
    }

    protected abstract PbMessage parseResponse(byte[] response) throws PbParseException;

    protected abstract PbMessage buildParams();

    @Override
    protected final Response<PbMessage> parseNetworkResponse(NetworkResponse response) {
        try {
            // No cache entry: the reply depends on the posted body, not only on the URL.
            return Response.success(parseResponse(response.data), null);
        } catch (PbParseException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected final void deliverResponse(PbMessage response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public final byte[] getBody() {
        return buildParams().toByteArray();
    }

    @Override
    public final String getBodyContentType() {
        return "application/x-protobuf";
    }
}
