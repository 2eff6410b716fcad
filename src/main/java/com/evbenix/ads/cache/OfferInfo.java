package com.evbenix.ads.cache;

import java.util.List;

/**
 * Func : OfferInfo.java
 * Desc : 广告数据类
 */

public final class OfferInfo {

    /**
     * One offer from the ad server. Fields are null or zero until set, and getters return lists as
     * held.
     */
    private String pkgName;
    private String banner;
    private String iconUrl;
    private String title;
    private String appShortDesc;
    private String appId;
    /**
     * Timeouts are stored as given, with no unit or range check here. The resolve timeout is an
     * int, the other two are longs.
     */
    private int offerResolveTimeout;
    private long offerConnectTimeout, offerReadTimeout;
    private long twoUrlSpan;
    /**
     * Only written and printed in toString; it has no getter.
     */
    private boolean checked;
    /**
     * ServerNativeAd picks between clickUrls and clickUrlsPs by install state, and reads impression
     * URLs from the chosen list too.
     */
    private List<UrlInfo> clickUrls;
    private List<UrlInfo> clickUrlsPs;
    /**
     * reasonApp, reasonDes, tips and ratingNum have setters but no getters. They reach callers
     * only through toString.
     */
    private String reasonApp, reasonDes;
    /**
     * psCid and rating are public fields that ServerNativeAd reads directly.
     */
    public long psCid;
    private String reasonTitle;
    private String tips;
    public float rating;
    private String ctaBtn;
    private long ratingNum;
    private String appIdPs;
    private ClickExtra extra;
    /**
     * These lists are separate from the impression URLs inside each UrlInfo, and ServerNativeAd does
     * not read them.
     */
    private List<String> impressionUrls;
    private List<String> clickTrackers;

    /**
     * 返回此广告的点击上报Url列表。
     */
    public final List<String> getClickTrackers() {
        return clickTrackers;
    }

    /**
     * 设置此广告的点击上报Url列表。
     */
    public final void setClickTrackers(List<String> clickTrackers) {
        this.clickTrackers = clickTrackers;
    }

    /**
     * 返回此广告的展示上报Url列表。
     */
    public final List<String> getImpressionUrls() {
        return impressionUrls;
    }

    /**
     * 设置此广告的展示上报Url列表。
     */
    public final void setImpressionUrls(List<String> impressionUrls) {
        this.impressionUrls = impressionUrls;
    }

    /**
     * 获得广告附加信息。
     */
    public final ClickExtra getExtra() {
        return extra;
    }

    public final void setExtra(ClickExtra extra) {
        this.extra = extra;
    }

    public final String getPkgName() {
        return pkgName;
    }

    public final void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public final String getBanner() {
        return banner;
    }

    public final void setBanner(String banner) {
        this.banner = banner;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getAppShortDesc() {
        return appShortDesc;
    }

    public final void setAppShortDesc(String appShortDesc) {
        this.appShortDesc = appShortDesc;
    }

    public final String getAppId() {
        return appId;
    }

    public final void setAppId(String appId) {
        this.appId = appId;
    }

    public final String getAppIdPs() {
        return appIdPs;
    }

    public final void setAppIdPs(String appIdPs) {
        this.appIdPs = appIdPs;
    }

    public final int getOfferResolveTimeout() {
        return offerResolveTimeout;
    }

    public final void setOfferResolveTimeout(int offerResolveTimeout) {
        this.offerResolveTimeout = offerResolveTimeout;
    }

    public final long getOfferConnectTimeout() {
        return offerConnectTimeout;
    }

    public final void setOfferConnectTimeout(long offerConnectTimeout) {
        this.offerConnectTimeout = offerConnectTimeout;
    }

    public final long getOfferReadTimeout() {
        return offerReadTimeout;
    }

    public final void setOfferReadTimeout(long offerReadTimeout) {
        this.offerReadTimeout = offerReadTimeout;
    }

    public final long getTwoUrlSpan() {
        return twoUrlSpan;
    }

    public final void setTwoUrlSpan(long twoUrlSpan) {
        this.twoUrlSpan = twoUrlSpan;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final List<UrlInfo> getClickUrls() {
        return clickUrls;
    }

    public final void setClickUrls(List<UrlInfo> clickUrls) {
        this.clickUrls = clickUrls;
    }

    /**
     * 返回用于客户端已安装时的广告点击Url。
     */
    public final List<UrlInfo> getClickUrlsPs() {
        return clickUrlsPs;
    }

    /**
     * 设置用于客户端已安装时的广告点击Url。
     */
    public final void setClickUrlsPs(List<UrlInfo> clickUrlsPs) {
        this.clickUrlsPs = clickUrlsPs;
    }

    public final void setReasonApp(String reasonApp) {
        this.reasonApp = reasonApp;
    }

    public final void setReasonDes(String reasonDes) {
        this.reasonDes = reasonDes;
    }

    public final String getReasonTitle() {
        return reasonTitle;
    }

    public final void setReasonTitle(String reasonTitle) {
        this.reasonTitle = reasonTitle;
    }

    public final void setTips(String tips) {
        this.tips = tips;
    }

    public final String getCtaBtn() {
        return ctaBtn;
    }

    public final void setCtaBtn(String ctaBtn) {
        this.ctaBtn = ctaBtn;
    }

    public final void setRatingNum(long ratingNum) {
        this.ratingNum = ratingNum;
    }

    /**
     * Prints every field, including those without getters. The reason fields are labelled
     * reason_app, reason_des and reason_title rather than by their Java names.
     */
    @Override
    public final String toString() {
        return "OfferInfo{" +
                "pkgName='" + pkgName + '\'' +
                ", banner='" + banner + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", title='" + title + '\'' +
                ", appShortDesc='" + appShortDesc + '\'' +
                ", appId='" + appId + '\'' +
                ", appIdPs='" + appIdPs + '\'' +
                ", offerResolveTimeout=" + offerResolveTimeout +
                ", offerConnectTimeout=" + offerConnectTimeout +
                ", offerReadTimeout=" + offerReadTimeout +
                ", twoUrlSpan=" + twoUrlSpan +
                ", checked=" + checked +
                ", clickUrls=" + clickUrls +
                ", clickUrlsPs=" + clickUrlsPs +
                ", reason_app='" + reasonApp + '\'' +
                ", reason_des='" + reasonDes + '\'' +
                ", reason_title='" + reasonTitle + '\'' +
                ", tips='" + tips + '\'' +
                ", rating=" + rating +
                ", psCid=" + psCid +
                ", ctaBtn='" + ctaBtn + '\'' +
                ", ratingNum=" + ratingNum +
                '}';
    }
}
