/*
 * A plain holder for the four strings of one "ru" entry, read and written only through its getters
 * and setters. It does no parsing or checking itself, so each getter returns null until its setter
 * is called.
 */
package com.evbenix.ads.cache;

/**
 * One value of the policy's "ru" object.
 */
public final class RuInfo {
    private String aid;
    private String gaid;
    private String type;
    private String typeValue;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getGaid() {
        return gaid;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }
}
