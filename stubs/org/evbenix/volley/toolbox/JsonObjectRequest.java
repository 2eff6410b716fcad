// Stand-in for the maker's relocated Volley toolbox JsonObjectRequest: a JsonRequest whose body is a JSONObject.
package org.evbenix.volley.toolbox;

import com.evbenix.ads.cache.Response;

import org.json.JSONObject;

/**
 * Subclasses parse the reply.
 */
public abstract class JsonObjectRequest extends JsonRequest<JSONObject> {
    public JsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
    }
}
