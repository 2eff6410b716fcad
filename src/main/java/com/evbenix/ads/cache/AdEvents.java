package com.evbenix.ads.cache;

/**
 * Func :AdEvents.java
 * Desc : 广告相关事件常量声明
 */

public final class AdEvents {

    // 广告Ad分析
    public static String adLoadEvent = "event_ad_load";
    /**
     * Mutable statics, so their value is read at the time each event is logged.
     */
    public static String adShowEvent = "event_ad_show";
    public static String adClickEvent = "event_ad_click";
    public static String adSandwichLoadResultEvent = "event_ad_sandwich_load_result";
}
