/*
 * Wraps one loaded ad from any network in a common object that holds its display fields, source
 * id, page and placement, timing data and the underlying SDK ad object. Builder fills the private
 * fields, and build returns that same instance. onImpression and onClick each report only the
 * first time they run: they update show limits, report to AdHelper, remove the ad from AdCache,
 * notify the listener and log business records whose fields depend on the source id. destroy posts
 * a release of the SDK object to the main thread, and the release runs only once the ad has been
 * shown, clicked or has expired.
 */
package com.evbenix.ads.formats;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.evbenix.ads.IAdActionListener;
import com.evbenix.ads.MoreSDK;
import com.evbenix.ads.ext.FullScreenAdController;
import com.evbenix.ads.ext.VNativeAdController;
import com.evbenix.ads.internal.AdShowLimiter;
import com.evbenix.ads.internal.helper.AdHelper;
import com.evbenix.ads.internal.track.business.AdRecord;
import com.evbenix.ads.internal.track.business.AfRecord;
import com.evbenix.ads.internal.track.business.AmRecord;
import com.evbenix.ads.internal.track.business.FbRecord;
import com.evbenix.ads.cache.AdCache;
import com.evbenix.ads.cache.PsNativeAd;
import com.evbenix.ads.cache.SdkConfig;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class VNativeAd {
    /**
     * Compared with AdSource constants to decide which placement or offer fields are reported.
     */
    private int adSource;
    private AdType adType;
    private String title;
    private Uri icon;
    private String subTitle;
    private Uri image;
    private String body;
    private String cta;
    private float rating;
    /**
     * The runtime type of this object decides how destroyRunnable releases it and which child
     * VMediaView shows.
     */
    private Object nativeAdObject;
    private IAdActionListener adActionListener;
    private VNativeAdController adController;

    /**
     * createTime and impressionTime both come from SystemClock.elapsedRealtime, so expiry ignores
     * wall-clock changes; ttl is stored in milliseconds.
     */
    private long createTime;
    private long ttl;

    private int pageId;
    /**
     * Stays an empty string unless the builder sets another value, including null.
     */
    private String placementId = "";
    private String packageName;

    private int priority;
    private long loadTime;
    private boolean onlyCtaActivates;
    private boolean adMobOnlyCtaActivates;
    private boolean ctaFlashing;

    /**
     * Stored as a long but handed out as an int by getCtaFlashInterval.
     */
    private long ctaFlashInterval;

    private long impressionTime;
    private long ctaFlashDuration;
    /**
     * Set once by onImpression and never cleared; it is also one of the conditions that lets
     * destroyRunnable release the ad.
     */
    private boolean impressioned;

    private boolean clicked;
    /**
     * Atomic, so the release runs at most once even if the runnable is posted several times.
     */
    private AtomicBoolean destroyed = new AtomicBoolean(false);
    /**
     * Bound to the main looper, so the release always runs on the main thread, whatever thread
     * calls destroy.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable destroyRunnable = new Runnable() {
        @Override
        public void run() {
            // If none of these holds, the run does nothing and destroyed stays false, so a later
            // destroy call posts it again. For example, on an ad that has not been shown, clicked
            // or expired, destroy has no effect until one of those changes.
            if (clicked || impressioned || isExpired()) {
                try {
                    // The flag is flipped before the release starts, so any later run skips it,
                    // even if this release throws.
                    if (destroyed.compareAndSet(false, true)) {
                        // The checks are independent, so an object that matches several types gets
                        // each matching release.
                        if (nativeAdObject instanceof AdView) {
                            ((AdView) nativeAdObject).destroy();
                        } else if (nativeAdObject instanceof NativeExpressAdView) {
                            ((NativeExpressAdView) nativeAdObject).destroy();
                        }
                        if (nativeAdObject instanceof FullScreenAdController) {
                            ((FullScreenAdController) nativeAdObject).destroy();
                        }
                        // For a Facebook NativeAd, the view is unregistered before the ad is
                        // destroyed.
                        if (nativeAdObject instanceof NativeAd) {
                            ((NativeAd) nativeAdObject).unregisterView();
                            ((NativeAd) nativeAdObject).destroy();
                        }
                    }
                } catch (Throwable ignored) {
                    // releasing the underlying ad must not crash the main thread
                }
            }
        }
    };

    /**
     * Instances come only from Builder; createTime is taken here, so the ttl window starts when
     * the Builder is created, not when build is called.
     */
    private VNativeAd(){
        this.createTime = SystemClock.elapsedRealtime();
    }

    public int getAdSource() {
        return adSource;
    }

    public AdType getAdType() {
        return adType;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public Uri getIcon() {
        return icon;
    }

    @Nullable
    public String getSubTitle() {
        return subTitle;
    }

    @Nullable
    public Uri getImage() {
        return image;
    }

    @Nullable
    public String getBody() {
        return body;
    }

    @Nullable
    public String getCta() {
        return cta;
    }

    public float getRating() {
        return rating;
    }

    @Nullable
    public Object getNativeAd() {
        return nativeAdObject;
    }

    public int getPageId() {
        return pageId;
    }

    @Nullable
    public String getPackageName() {
        return packageName;
    }

    @Nullable
    public String getPlacementId() {
        return placementId;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * With createTime 10000 ms and ttl 30 minutes (1800000 ms), the ad expires once
     * elapsedRealtime passes 1810000. If setTTL is never called, ttl is 0 and the ad counts as
     * expired one millisecond after creation.
     */
    public boolean isExpired() {
        return SystemClock.elapsedRealtime() > (createTime + ttl);
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getImpressionTime() {
        return impressionTime;
    }

    public long getLoadTime() {
        return loadTime;
    }

    /**
     * True only for a Facebook NativeAd that AdHelper reports as having ad data; every other
     * source returns false.
     */
    public boolean isMedia() {
        if (nativeAdObject instanceof NativeAd) {
            return AdHelper.hasAdData((NativeAd) nativeAdObject);
        }
        return false;
    }

    public boolean isOnlyCtaActivates() {
        return onlyCtaActivates;
    }

    final boolean isAdMobOnlyCtaActivates() {
        return adMobOnlyCtaActivates;
    }

    final boolean isCtaFlashing() {
        return ctaFlashing;
    }

    /**
     * Narrowing cast: values above Integer.MAX_VALUE wrap around.
     */
    final int getCtaFlashInterval() {
        return (int) ctaFlashInterval;
    }

    final long getCtaFlashDuration() {
        return ctaFlashDuration;
    }

    public void setAdActionListener(IAdActionListener adActionListener) {
        this.adActionListener = adActionListener;
    }

    public VNativeAdController getAdController() {
        return adController;
    }

    public boolean isDestroy() {
        return destroyed.get();
    }

    /**
     * The listener is cleared right away, before the posted release runs, so later impressions and
     * clicks do not reach it. Removing before posting keeps at most one copy pending. Once
     * destroyed is true, the method does nothing.
     */
    public void destroy() {
        if (!destroyed.get()) {
            handler.removeCallbacks(destroyRunnable);
            handler.post(destroyRunnable);
            adActionListener = null;
        }
    }

    /**
     * Guarded by impressioned, so repeat calls do nothing. It records the show time and daily
     * count for pageId, reports the latency since creation, removes the ad from the cache and
     * notifies the listener. It then logs an AdRecord with action "1", followed by a
     * source-specific record.
     */
    public void onImpression() {
        if (!impressioned) {
            impressioned = true;
            impressionTime = SystemClock.elapsedRealtime();
            AdShowLimiter
                    .getInstance(MoreSDK.getAppContext())
                    .recordShowTime(pageId, System.currentTimeMillis());
            AdShowLimiter.getInstance(MoreSDK.getAppContext()).recordDailyShow(pageId);
            // The second argument is the time from creation to first impression: created at 5000
            // ms and shown at 7500 ms gives 2500.
            AdHelper.reportImpression(this, impressionTime - createTime);
            AdCache.getInstance().remove(this);

            if (adActionListener != null) {
                adActionListener.onVNativeAdImpression(this);
            }

            // 展现时Ad上报数据
            AdRecord record;
            if (this == null) {
                record = new AdRecord();
            } else {
                // Page id and config version are reported as strings.
                String pageIdText = String.valueOf(getPageId());
                String configVersion = String.valueOf(SdkConfig.getInstance(MoreSDK.getAppContext()).getConfigVersion());
                AdRecord.Builder builder = new AdRecord.Builder().pageId(pageIdText).timeNow()
                        .configVersion(configVersion).packageName(getPackageName())
                        .adSource(String.valueOf(getAdSource())).action("1");
                if (getAdType() != null) {
                    builder.adType(String.valueOf(getAdType().getOrdinal()));
                }
                // The five AdMob ids report the placement as admobPlacementId and FB reports it as
                // fbPlacementId. PS reports offer and campaign ids taken from the PsNativeAd
                // instead, and any other source gets none of these fields.
                if (getAdSource() == AdSource.AdmobInterstitial
                        || getAdSource() == AdSource.AdmobExpress
                        || getAdSource() == AdSource.AdmobAdvanced
                        || getAdSource() == AdSource.AdmobBanner
                        || getAdSource() == AdSource.AdmobRewarded) {
                    builder.admobPlacementId(getPlacementId());
                } else if (getAdSource() == AdSource.FB) {
                    builder.fbPlacementId(getPlacementId());
                } else if (getAdSource() == AdSource.PS) {
                    // The cast expects a PS ad to carry a PsNativeAd; any other object throws
                    // ClassCastException here.
                    PsNativeAd psNativeAd = (PsNativeAd) getNativeAd();
                    builder.offerId(psNativeAd.getOfferId());
                    builder.campaignId(psNativeAd.getCampaignId());
                }
                record = builder.build();
            }
            AdHelper.logBusinessEvent(record.getCategory(), record.toHashMap());

            // 展现时按广告源填充不同业务数据
            if (this != null) {
                // Only FB, AdMob and PS sources log this second record; other sources log only the
                // AdRecord.
                if (this.getAdSource() == AdSource.FB) {// Facebook
                    FbRecord fbRecord = FbRecord.buildAdShowFbRecord(this);
                    AdHelper.logBusinessEvent(fbRecord.getCategory(), fbRecord.toHashMap());
                } else if (this.getAdSource() == AdSource.AdmobAdvanced
                        || this.getAdSource() == AdSource.AdmobInterstitial
                        || this.getAdSource() == AdSource.AdmobExpress
                        || this.getAdSource() == AdSource.AdmobBanner
                        || this.getAdSource() == AdSource.AdmobRewarded) {// Admob
                    AmRecord amRecord = AmRecord.buildAdShowAmRecord(this);
                    AdHelper.logBusinessEvent(amRecord.getCategory(), amRecord.toHashMap());
                } else if (this.getAdSource() == AdSource.PS) {
                    AfRecord afRecord = AfRecord.buildAdShowAfRecord(this);
                    AdHelper.logBusinessEvent(afRecord.getCategory(), afRecord.toHashMap());
                }
            }
        }
    }

    /**
     * The listener fires on every click, but reporting runs only on the first. Click latency is
     * measured from impressionTime, which is 0 if onImpression never ran, so it then equals the
     * time since boot.
     */
    public void onClick() {
        if (adActionListener != null) {
            adActionListener.onVNativeAdClick(this);
        }
        if (!clicked) {
            clicked = true;
            AdHelper.reportClick(this, SystemClock.elapsedRealtime() - impressionTime);
            AdCache.getInstance().remove(this);

            // Empty strings are passed for the two middle values, with the wall-clock time last.
            AdHelper.cacheInstallInfo(this, "", "", System.currentTimeMillis());


            // 点击时Ad上报数据
            AdRecord adRecord;
            if (this == null) {
                adRecord = new AdRecord();
            } else {
                String configVersion = String.valueOf(SdkConfig.getInstance(MoreSDK.getAppContext()).getConfigVersion());
                String pageIdText = String.valueOf(getPageId());
                long currentTimeMillis = System.currentTimeMillis();
                AdRecord.Builder builder = new AdRecord.Builder();
                // Same shape as the impression record, but with action "2" and a wall-clock
                // clickTime in place of timeNow.
                builder.configVersion(configVersion).pageId(pageIdText).adSource(String.valueOf(getAdSource()))
                        .action("2").packageName(getPackageName()).clickTime(currentTimeMillis);
                if (getAdType() != null) {
                    builder.adType(String.valueOf(getAdType().getOrdinal()));
                }
                if (getAdSource() == AdSource.AdmobInterstitial
                        || getAdSource() == AdSource.AdmobExpress
                        || getAdSource() == AdSource.AdmobAdvanced
                        || getAdSource() == AdSource.AdmobBanner
                        || getAdSource() == AdSource.AdmobRewarded) {
                    builder.admobPlacementId(getPlacementId());
                } else if (getAdSource() == AdSource.FB) {
                    builder.fbPlacementId(getPlacementId());
                } else if (getAdSource() == AdSource.PS) {
                    PsNativeAd psNativeAd = (PsNativeAd) getNativeAd();
                    builder.offerId(psNativeAd.getOfferId());
                    builder.campaignId(psNativeAd.getCampaignId());
                }
                adRecord = builder.build();
            }
            AdHelper.logBusinessEvent(adRecord.getCategory(), adRecord.toHashMap());
            // Runs last, after the click record has been logged.
            AdHelper.captureKeyguardClick(this);
        }
    }


    public boolean isImpressioned() {
        return impressioned;
    }

    public boolean isClicked() {
        return clicked;
    }

    /**
     * Writes straight into one VNativeAd, and build returns that same object. Setters called after
     * build still change it, and the wrapping constructor edits an existing ad in place.
     */
    public static class Builder {

        private VNativeAd vNativeAd;

        public Builder() {
            this.vNativeAd = new VNativeAd();
        }


        public Builder(VNativeAd vNativeAd) {
            this.vNativeAd = vNativeAd;
        }

        public Builder adSource(int adSource) {
            vNativeAd.adSource = adSource;
            return this;
        }

        public Builder adType(AdType adType) {
            vNativeAd.adType = adType;
            return this;
        }

        public Builder title(String title) {
            vNativeAd.title = title;
            return this;
        }

        public Builder icon(Uri icon) {
            vNativeAd.icon = icon;
            return this;
        }

        public Builder subTitle(String subTitle) {
            vNativeAd.subTitle = subTitle;
            return this;
        }

        public Builder image(Uri image) {
            vNativeAd.image = image;
            return this;
        }

        public Builder body(String body) {
            vNativeAd.body = body;
            return this;
        }

        public Builder cta(String cta) {
            vNativeAd.cta = cta;
            return this;
        }

        public Builder nativeAd(Object nativeAd) {
            vNativeAd.nativeAdObject = nativeAd;
            return this;
        }


        public Builder adActionListener(IAdActionListener adActionListener) {
            vNativeAd.setAdActionListener(adActionListener);
            return this;
        }

        public Builder setPageId(int pageId) {
            vNativeAd.pageId = pageId;
            return this;
        }

        public Builder setPlacementId(String id) {
            vNativeAd.placementId = id;
            return this;
        }


        public Builder setTTL(long ttl) {
            // The argument is in minutes: setTTL(30) stores 1800000 ms.
            vNativeAd.ttl = TimeUnit.MINUTES.toMillis(ttl);
            return this;
        }

        public Builder setPackageName(String packageName) {
            vNativeAd.packageName = packageName;
            return this;
        }

        public Builder setPriority(int priority) {
            vNativeAd.priority = priority;
            return this;
        }

        public Builder setLoadTime(long loadTime) {
            vNativeAd.loadTime = loadTime;
            return this;
        }

        public Builder setOnlyCtaActivates(boolean onlyCtaActivates) {
            vNativeAd.onlyCtaActivates = onlyCtaActivates;
            return this;
        }

        public Builder setAdMobOnlyCtaActivates(boolean adMobOnlyCtaActivates) {
            vNativeAd.adMobOnlyCtaActivates = adMobOnlyCtaActivates;
            return this;
        }

        public Builder setCtaFlashing(boolean ctaFlashing) {
            vNativeAd.ctaFlashing = ctaFlashing;
            return this;
        }

        public Builder setCtaFlashInterval(long ctaFlashInterval) {
            vNativeAd.ctaFlashInterval = ctaFlashInterval;
            return this;
        }

        public Builder setCtaFlashDuration(long ctaFlashDuration) {
            vNativeAd.ctaFlashDuration = ctaFlashDuration;
            return this;
        }

        public Builder setVNativeAdController(VNativeAdController vNativeAdController) {
            vNativeAd.adController = vNativeAdController;
            return this;
        }

        public Builder rating(float rating) {
            vNativeAd.rating = rating;
            return this;
        }

        /**
         * No validation is done; unset fields keep their defaults, such as ttl 0, placementId ""
         * and adType null.
         */
        public VNativeAd build() {
            return vNativeAd;
        }
    }
}
