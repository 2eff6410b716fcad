package com.evbenix.ads.cache;

/**
 * Func :ClickExtra.java
 * Desc :点击广告的附加信息。
 */

public final class ClickExtra {

    /**
     * Both fields stay null until set; nothing here checks them.
     */
    private String label;
    private String value;

    /**
     * 获得标签。
     */
    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    /**
     * 获得值。
     */
    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }
}
