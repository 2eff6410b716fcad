/*
 * Sends a compressed request body and turns the compressed response into a JSONObject, setting its
 * cache lifetime from the server's "ttl" field instead of from HTTP cache headers. Body
 * compression and the final getBody come from the parent. This class overrides parsing and
 * headers, fixing Accept and Content-Type to a binary octet-stream type because both directions
 * carry compressed bytes rather than plain JSON.
 */
package com.evbenix.ads.internal.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.evbenix.ads.internal.helper.AdHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class CachingJsonRequest extends EncryptedJsonRequest {

    /**
     * getHeaders and getBodyContentType both read these fields, and no code here changes them.
     */
    private String accept = "application/octet-stream";
    private String contentType = "application/octet-stream";

    public CachingJsonRequest(String url, String requestBody, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, requestBody, listener, errorListener);
    }

    /**
     * Parses the decompressed JSON body and caches it for the number of hours given by its "ttl" field.
     */
    @Override
    protected final Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            byte[] realResponseByte = AdHelper.decompress(response.data);
            String jsonString = new String(realResponseByte, AdHelper.getCharset(response.headers));
            JSONObject jsonObject = new JSONObject(jsonString);

            Cache.Entry cacheEntry = new Cache.Entry();
            // The cache keeps the raw compressed bytes, not the decoded text, so cached data has
            // to be decompressed again whenever it is reparsed.
            cacheEntry.data = response.data;
            cacheEntry.serverDate = System.currentTimeMillis();
            // A "ttl" of 2 gives now + 7,200,000 ms. If "ttl" is missing or not a number, getLong
            // throws and the whole response becomes a ParseError, even though the JSON itself
            // parsed.
            cacheEntry.ttl = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(jsonObject.getLong("ttl"));
            // With softTtl equal to ttl there is no window for serving stale data while
            // refreshing: the entry is either fresh or fully expired.
            cacheEntry.softTtl = cacheEntry.ttl;

            return Response.success(jsonObject, cacheEntry);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }


    @Override
    public final String getUrl() {
        return super.getUrl();
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        // Builds a new map on each call that holds only these two headers.
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("Accept", accept);
        header.put("Content-Type", contentType);
        return header;
    }

    @Override
    public final String getBodyContentType() {
        return contentType;
    }
}
