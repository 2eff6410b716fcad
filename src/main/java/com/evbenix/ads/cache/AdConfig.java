package com.evbenix.ads.cache;

import com.evbenix.ads.internal.utils.AdAppInfo;

import java.util.List;
import java.util.Map;

/**
 * 服务端下发的广告请求策略. Filled by PolicyFetcher.parsePolicy.
 */
public final class AdConfig {
    /**
     * 1 marks a usable policy; an empty or broken reply parses to 0.
     */
    private int status;
    /**
     * Hours the policy stays fresh after it is fetched.
     */
    private long ttl;
    private String admobAppId;
    /**
     * Milliseconds.
     */
    private long adsInterval;
    /**
     * Epoch milliseconds; 0 counts as expired.
     */
    private long expireTime;
    private int policyId;
    private List<Integer> adsIntervalPageIds;
    /**
     * Per-network cache TTL keyed by ad source id.
     */
    private Map<Integer, Integer> cacheTtl;
    private List<AdRequest2> policies;
    /**
     * Also the map AdManager hands out: its keys arrive encoded and are decoded through setMap.
     */
    private Map<String, RuInfo> ru;
    private int adsMaxShowDaily;
    private boolean natureFilterEnable;
    private AdAppInfo adAppInfo;
    private String urreg;
    /**
     * Nothing in the policy JSON carries link data, so this stays null.
     */
    private Object linkData;

    public Object getLinkData() {
        return linkData;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() > expireTime;
    }

    /**
     * The policy's own switch: natureFilterEnable, which is true when the JSON leaves it out.
     */
    public boolean isEnabled() {
        return natureFilterEnable;
    }

    public boolean isValid() {
        return status == 1;
    }

    public Map getMap() {
        return ru;
    }

    public void setMap(Map map) {
        this.ru = map;
    }

    /**
     * The policy's code is its id.
     */
    public int getCode() {
        return policyId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTtl() {
        return ttl;
    }

    public void setTtl(long ttl) {
        this.ttl = ttl;
    }

    public String getAdmobAppId() {
        return admobAppId;
    }

    public void setAdmobAppId(String admobAppId) {
        this.admobAppId = admobAppId;
    }

    public long getAdsInterval() {
        return adsInterval;
    }

    public void setAdsInterval(long adsInterval) {
        this.adsInterval = adsInterval;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getPolicyId() {
        return policyId;
    }

    public void setPolicyId(int policyId) {
        this.policyId = policyId;
    }

    public List<Integer> getAdsIntervalPageIds() {
        return adsIntervalPageIds;
    }

    public void setAdsIntervalPageIds(List<Integer> adsIntervalPageIds) {
        this.adsIntervalPageIds = adsIntervalPageIds;
    }

    public Map<Integer, Integer> getCacheTtl() {
        return cacheTtl;
    }

    public void setCacheTtl(Map<Integer, Integer> cacheTtl) {
        this.cacheTtl = cacheTtl;
    }

    public List<AdRequest2> getPolicies() {
        return policies;
    }

    public void setPolicies(List<AdRequest2> policies) {
        this.policies = policies;
    }

    public Map<String, RuInfo> getRu() {
        return ru;
    }

    public void setRu(Map<String, RuInfo> ru) {
        this.ru = ru;
    }

    public int getAdsMaxShowDaily() {
        return adsMaxShowDaily;
    }

    public void setAdsMaxShowDaily(int adsMaxShowDaily) {
        this.adsMaxShowDaily = adsMaxShowDaily;
    }

    public boolean isNatureFilterEnable() {
        return natureFilterEnable;
    }

    public void setNatureFilterEnable(boolean natureFilterEnable) {
        this.natureFilterEnable = natureFilterEnable;
    }

    public AdAppInfo getAdAppInfo() {
        return adAppInfo;
    }

    public void setAdAppInfo(AdAppInfo adAppInfo) {
        this.adAppInfo = adAppInfo;
    }

    public String getUrreg() {
        return urreg;
    }

    public void setUrreg(String urreg) {
        this.urreg = urreg;
    }
}
