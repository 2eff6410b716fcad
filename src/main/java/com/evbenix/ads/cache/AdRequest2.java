/*
 * Mutable holder for one page's slot settings and its ordered list of source entries, the nested
 * Builder. AdLoader reads it: isEnable gates the load, and getAds is walked in list order, with
 * each entry's index becoming the loaded ad's priority. The pageId and the CTA settings are copied
 * onto every VNativeAd that AdLoader builds. forSlot and getDefault make disabled, source-less
 * instances, and nothing here validates values.
 */
package com.evbenix.ads.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * One page's policy: a "policy[]" entry with its ad sources in "ads[]".
 */
public final class AdRequest2 {
    /**
     * Copied onto each loaded ad, and AdCache groups ads by it.
     */
    private int pageId;
    /**
     * Defaults to false; when it is false, AdLoader.loadAds throws a policy-disabled AdException
     * before touching any source.
     */
    private boolean enable;
    /**
     * Milliseconds.
     */
    private long interval;
    private int k1;
    private int k2;
    /**
     * The flashing flag, interval and duration are copied unchanged onto each ad AdLoader builds;
     * nothing here gives their units.
     */
    private boolean ctaFlashing;
    private long ctaFlashDuration;
    private long ctaFlashInterval;
    private int newUserNoAdDelay;
    /**
     * Both CTA activation flags are also copied onto each loaded ad.
     */
    private boolean onlyCtaActivates;
    private boolean adMobOnlyCtaActivates;
    private int countInterval;
    /**
     * Seconds.
     */
    private int adRefreshInterval;
    /**
     * List order is fallback order: AdLoader tries entries from index 0 until it has enough ads.
     * An ad from index 2 gets priority 2 and sorts after those from indexes 0 and 1 in
     * AdCache.getAds. The list starts empty, so an enabled slot with no entries loads nothing and
     * ends in a null-object AdException.
     */
    private List<Builder> ads = new ArrayList<Builder>();

    /**
     * The entry for id -1.
     */
    public static AdRequest2 getDefault() {
        return forSlot(-1);
    }

    /**
     * A page the policy does not list: disabled, without sources, refreshed every 45 s as
     * AdAutoView expects for a page with no slot config.
     */
    public static AdRequest2 forSlot(int pageId) {
        AdRequest2 request = new AdRequest2();
        request.pageId = pageId;
        // Only the refresh interval is set; enable stays false, so loadAds rejects this slot until
        // setEnable(true) is called.
        request.adRefreshInterval = 45;
        return request;
    }

    /**
     * One ad source of a page. Despite its name it only holds the entry's values.
     */
    public static class Builder {
        /**
         * Put in the request Bundle under every network's unit or placement key, and stored on the
         * loaded ad.
         */
        private String placementId;
        /**
         * Chooses the adapter in AdLoader.createAdapter and keys the policy's cacheTtl map; an id
         * with no built-in adapter and no registered creator is skipped with an error.
         */
        private int adSource;
        private long adGetDelay;
        /**
         * Milliseconds AdLoader waits for this entry's answer. A value of 3000 waits up to 3 s and
         * then moves to the next entry. A value of 0 or any negative value waits without limit,
         * because only values above 0 set a timeout.
         */
        private long adWaitDelay;
        private int minWidth;
        private int maxWidth;
        private int minHeight;
        private int maxHeight;
        private String packageName;
        private String fileMd5;
        private String label;
        private int versionCode;
        private String versionName;
        /**
         * AdLoader passes it as is to the AdSource.FB adapter and negated to the
         * AdSource.AdmobAdvanced adapter.
         */
        private boolean preloadMateriel;

        public String getPlacementId() {
            return placementId;
        }

        public void setPlacementId(String placementId) {
            this.placementId = placementId;
        }

        public int getAdSource() {
            return adSource;
        }

        public void setAdSource(int adSource) {
            this.adSource = adSource;
        }

        public long getAdGetDelay() {
            return adGetDelay;
        }

        public void setAdGetDelay(long adGetDelay) {
            this.adGetDelay = adGetDelay;
        }

        public long getAdWaitDelay() {
            return adWaitDelay;
        }

        public void setAdWaitDelay(long adWaitDelay) {
            this.adWaitDelay = adWaitDelay;
        }

        public int getMinWidth() {
            return minWidth;
        }

        public void setMinWidth(int minWidth) {
            this.minWidth = minWidth;
        }

        public int getMaxWidth() {
            return maxWidth;
        }

        public void setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
        }

        public int getMinHeight() {
            return minHeight;
        }

        public void setMinHeight(int minHeight) {
            this.minHeight = minHeight;
        }

        public int getMaxHeight() {
            return maxHeight;
        }

        public void setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getFileMd5() {
            return fileMd5;
        }

        public void setFileMd5(String fileMd5) {
            this.fileMd5 = fileMd5;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public boolean isPreloadMateriel() {
            return preloadMateriel;
        }

        public void setPreloadMateriel(boolean preloadMateriel) {
            this.preloadMateriel = preloadMateriel;
        }
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public int getK1() {
        return k1;
    }

    public void setK1(int k1) {
        this.k1 = k1;
    }

    public int getK2() {
        return k2;
    }

    public void setK2(int k2) {
        this.k2 = k2;
    }

    public boolean isCtaFlashing() {
        return ctaFlashing;
    }

    public void setCtaFlashing(boolean ctaFlashing) {
        this.ctaFlashing = ctaFlashing;
    }

    public long getCtaFlashDuration() {
        return ctaFlashDuration;
    }

    public void setCtaFlashDuration(long ctaFlashDuration) {
        this.ctaFlashDuration = ctaFlashDuration;
    }

    public long getCtaFlashInterval() {
        return ctaFlashInterval;
    }

    public void setCtaFlashInterval(long ctaFlashInterval) {
        this.ctaFlashInterval = ctaFlashInterval;
    }

    public int getNewUserNoAdDelay() {
        return newUserNoAdDelay;
    }

    public void setNewUserNoAdDelay(int newUserNoAdDelay) {
        this.newUserNoAdDelay = newUserNoAdDelay;
    }

    public boolean isOnlyCtaActivates() {
        return onlyCtaActivates;
    }

    public void setOnlyCtaActivates(boolean onlyCtaActivates) {
        this.onlyCtaActivates = onlyCtaActivates;
    }

    public boolean isAdMobOnlyCtaActivates() {
        return adMobOnlyCtaActivates;
    }

    public void setAdMobOnlyCtaActivates(boolean adMobOnlyCtaActivates) {
        this.adMobOnlyCtaActivates = adMobOnlyCtaActivates;
    }

    public int getCountInterval() {
        return countInterval;
    }

    public void setCountInterval(int countInterval) {
        this.countInterval = countInterval;
    }

    public int getAdRefreshInterval() {
        return adRefreshInterval;
    }

    public void setAdRefreshInterval(int adRefreshInterval) {
        this.adRefreshInterval = adRefreshInterval;
    }

    /**
     * Returns the stored list itself, so adding or removing through it changes this slot.
     */
    public List<Builder> getAds() {
        return ads;
    }

    /**
     * AdLoader's loop checks for null, so a null list behaves like an empty one there.
     */
    public void setAds(List<Builder> ads) {
        this.ads = ads;
    }
}
