package com.evbenix.ads.cache;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evbenix.ads.internal.helper.AdHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JSON request whose body and response pass through AdHelper compression and travel as
 * octet-stream.
 */
public final class AdJsonRequest extends JsonObjectRequest {
    public AdJsonRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
    }

    // the request body is sent compressed
    @Override
    public final byte[] getBody() {
        // A compression failure sends an empty body instead of failing the request.
        byte[] input;
        try {

            input = AdHelper.compress(super.getBody());

        } catch (IOException e) {
            e.printStackTrace();
            input = new byte[0];
        }
        return input;
    }

    // the response body arrives compressed
    @Override
    protected final Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // Any decompress, charset or JSON failure becomes a ParseError for the error listener.
        Response<JSONObject> result;
        try {
            byte[] decompressed = AdHelper.decompress(response.data);
            String jsonString = new String(decompressed, AdHelper.getCharset(response.headers));

            JSONObject jsonResponse = new JSONObject(jsonString);
            result = Response.success(jsonResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (Exception je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        // Both headers are fixed to octet-stream to match the compressed body.
        Map<String, String> headers = new HashMap<String, String>();

        headers.put("Accept", "application/octet-stream");
        headers.put("Content-Type", "application/octet-stream");

        return headers;
    }

    @Override
    public final String getBodyContentType() {
        return "application/octet-stream";
    }
}
