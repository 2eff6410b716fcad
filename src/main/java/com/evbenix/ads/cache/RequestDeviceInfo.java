/*
 * Holds the app, device and user facts that a QaoRequest carries in its field 1, as protobuf
 * fields 1 to 18. Each setter stores its value under one field number, and PbMessage writes the
 * fields in number order.
 */
package com.evbenix.ads.cache;

/**
 * Device and app part of a QaoRequest.
 */
public final class RequestDeviceInfo extends PbMessage {

    /**
     * The version code is a string field here, unlike the int versionCode of AdRequestInfo, so an
     * int must be converted before this call.
     */
    public void setVersionCode(String value) {
        setField(1, value);
    }

    /**
     * Boolean and int setters box a primitive that is never null, so once called the field is
     * always written, false or 0 included; only the String setters can clear a field by passing
     * null.
     */
    public void setOrganicUser(boolean value) {
        setField(2, value);
    }

    public void setVersionName(String value) {
        setField(3, value);
    }

    public void setPackageName(String value) {
        setField(4, value);
    }

    public void setOsVersion(String value) {
        setField(5, value);
    }

    public void setModel(String value) {
        setField(6, value);
    }

    public void setSdkInt(int value) {
        setField(7, value);
    }

    public void setLanguage(String value) {
        setField(8, value);
    }

    public void setRooted(boolean value) {
        setField(9, value);
    }

    public void setEmulator(boolean value) {
        setField(10, value);
    }

    public void setDebuggable(boolean value) {
        setField(11, value);
    }

    public void setVpnConnected(boolean value) {
        setField(12, value);
    }

    public void setDeviceId(String value) {
        setField(13, value);
    }

    public void setUserId(String value) {
        setField(14, value);
    }

    public void setChannelId(String value) {
        setField(15, value);
    }

    public void setAdUserId(String value) {
        setField(16, value);
    }

    public void setAdId(String value) {
        setField(17, value);
    }

    public void setExtraInfo(String value) {
        setField(18, value);
    }
}
