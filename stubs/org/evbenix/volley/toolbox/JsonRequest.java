// Stand-in for the maker's relocated Volley toolbox JsonRequest: a request with a JSON string body and a typed listener.
package org.evbenix.volley.toolbox;

import com.evbenix.ads.cache.Request;
import com.evbenix.ads.cache.Response;

import java.nio.charset.StandardCharsets;

public abstract class JsonRequest<T> extends Request<T> {
    private final Response.Listener<T> listener;
    private final String requestBody;

    /**
     * Posts the body; with a null body it is a GET.
     */
    public JsonRequest(String url, String requestBody, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(requestBody == null ? 0 : 1, url, errorListener);
        this.listener = listener;
        this.requestBody = requestBody;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    /**
     * The body as UTF-8 bytes, or null without a body.
     */
    @Override
    public byte[] getBody() {
        return requestBody == null ? null : requestBody.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }
}
