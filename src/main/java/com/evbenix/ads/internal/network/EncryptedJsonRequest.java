package com.evbenix.ads.internal.network;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.evbenix.ads.internal.helper.AdHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * A request for retrieving a {@link JSONObject} response body at a given URL.
 */
public class EncryptedJsonRequest extends JsonRequest<JSONObject> {

    /**
     * Creates a new request.
     *
     * @param url           URL to fetch the JSON at
     * @param requestBody   A {@link String} to post with the request.
     * @param listener      Listener to receive the JSON response
     * @param errorListener Error listener
     */
    public EncryptedJsonRequest(String url, String requestBody, Response.Listener<JSONObject> listener,
                                Response.ErrorListener errorListener) {
        super(url, requestBody, listener, errorListener);
    }

    @Override
    public final byte[] getBody() {
        byte[] result = new byte[0];
        try {
            result = AdHelper.compress(super.getBody());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            byte[] realResponseByte = AdHelper.decompress(response.data);
            String jsonString = new String(realResponseByte, AdHelper.getCharset(response.headers));
            JSONObject jsonObject = new JSONObject(jsonString);
            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            return Response.success(jsonObject, cacheEntry);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }
}
