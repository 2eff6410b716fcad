package com.evbenix.ads.cache;

/**
 * Func :UrlInfo.java
 * Desc : 点击Url信息类
 */

public final class UrlInfo {

    /**
     * One click target with its paired impression URL. preClickable selects entries for
     * ServerNativeAd.getClickUrls(true).
     */
    private String clickUrl;
    private String impressionUrl;
    private boolean preClickable;

    public final String getClickUrl() {
        return clickUrl;
    }

    public final void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public final String getImpressionUrl() {
        return impressionUrl;
    }

    public final void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    public final boolean isPreClickable() {
        return preClickable;
    }

    public final void setPreClickable(boolean preClickable) {
        this.preClickable = preClickable;
    }

    @Override
    public final String toString() {
        return "UrlInfo{" +
                "clickUrl='" + clickUrl + '\'' +
                ", impressionUrl='" + impressionUrl + '\'' +
                ", preClickable=" + preClickable +
                '}';
    }
}
