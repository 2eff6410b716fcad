/*
 * Supplies extra and client JSON info; both getters return null unless overridden.
 */
package com.evbenix.ads;

import org.json.JSONObject;

public abstract class ClientInfoCallBack {

    public JSONObject getExtraInfo() {
        return null;
    }

    public JSONObject getClientInfo() {
        return null;
    }
}
