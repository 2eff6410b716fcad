/*
 * Holds six string fields, numbered 1 to 6, that a QaoRequest carries in its field 3. Each setter
 * stores its value under one number, and a null argument clears that field so nothing is written
 * for it.
 */
package com.evbenix.ads.cache;

/**
 * Cache part of a QaoRequest.
 */
public final class RequestCacheInfo extends PbMessage {

    public void setCarrier(String value) {
        setField(1, value);
    }

    public void setCountry(String value) {
        setField(2, value);
    }

    public void setBrand(String value) {
        setField(3, value);
    }

    public void setLocale(String value) {
        setField(4, value);
    }

    public void setDeviceModel(String value) {
        setField(5, value);
    }

    public void setScreenSize(String value) {
        setField(6, value);
    }
}
