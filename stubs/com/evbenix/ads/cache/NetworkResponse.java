// Stand-in for the maker's relocated Volley NetworkResponse: the raw body and headers of a reply.
package com.evbenix.ads.cache;

import java.util.Map;

public class NetworkResponse {
    public final byte[] data;
    public final Map<String, String> headers;

    public NetworkResponse(byte[] data, Map<String, String> headers) {
        this.data = data;
        this.headers = headers;
    }
}
