package com.evbenix.ads.cache;

/**
 * Body of a PolicyRequest: device, task-queue and cache info plus the ad targeting fields.
 */
public final class QaoRequest extends PbMessage {

    public void setDeviceInfo(RequestDeviceInfo value) {
        setField(1, value);
    }

    public void setTaskInfo(RequestTaskInfo value) {
        setField(2, value);
    }

    public void setCacheInfo(RequestCacheInfo value) {
        setField(3, value);
    }

    public void setContentUrl(String value) {
        setField(4, value);
    }

    public void addKeyword(String value) {
        addField(5, value);
    }

    public void addExcludedKeyword(String value) {
        addField(6, value);
    }

    public void setPageType(int value) {
        setField(7, value);
    }
}
