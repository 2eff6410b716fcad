package com.evbenix.ads.internal;

import android.content.Context;

import com.evbenix.ads.cache.AdConfig;
import com.evbenix.ads.cache.AdManager;
import com.evbenix.ads.cache.AdRequest2;
import com.evbenix.ads.internal.utils.PrefsStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Frequency capping per page from the policy. Counts and times are kept in PrefsStore, so they
 * survive restarts. A rule whose policy value is 0 never blocks.
 */
public final class AdShowLimiter {
    /**
     * Single process-wide instance. Only the Context from the first call is kept.
     */
    private static AdShowLimiter instance;

    private Context context;
    private PrefsStore prefs;

    private AdShowLimiter(Context context) {
        this.context = context;
        this.prefs = PrefsStore.getInstance(context);
    }

    public static synchronized AdShowLimiter getInstance(Context context) {
        if (instance == null) {
            instance = new AdShowLimiter(context);
        }
        return instance;
    }

    /**
     * Blocks the page while any of these holds: the app was installed less than the slot's
     * newUserNoAdDelay minutes ago; the page showed an ad less than the slot's interval ago; a page
     * of adsIntervalPageIds showed an ad less than adsInterval ago; the page already showed
     * adsMaxShowDaily ads today; or its page-show count is not a multiple of countInterval (so
     * the first show and then every countInterval-th one are allowed).
     */
    public synchronized boolean canShow(int pageId) {
        AdManager manager = AdManager.getInstance(context);
        AdConfig policy = manager.getPolicy();
        AdRequest2 slot = manager.getSlot(pageId);
        long now = System.currentTimeMillis();
        if (now - installTime() < TimeUnit.MINUTES.toMillis(slot.getNewUserNoAdDelay())) {
            return false;
        }
        if (now - prefs.getLong("show_time_" + pageId) < slot.getInterval()) {
            return false;
        }
        if (slot.getCountInterval() > 0 && prefs.getInt("page_show_" + pageId) % slot.getCountInterval() != 0) {
            return false;
        }
        if (policy == null) {
            return true;
        }
        if (policy.getAdsIntervalPageIds() != null && policy.getAdsIntervalPageIds().contains(pageId)) {
            for (Integer id : policy.getAdsIntervalPageIds()) {
                if (now - prefs.getLong("show_time_" + id) < policy.getAdsInterval()) {
                    return false;
                }
            }
        }
        return policy.getAdsMaxShowDaily() <= 0 || dailyShows(pageId) < policy.getAdsMaxShowDaily();
    }

    /**
     * One show of the page, with or without an ad; feeds the countInterval rule.
     */
    public synchronized void recordPageShow(int pageId) {
        prefs.putInt("page_show_" + pageId, prefs.getInt("page_show_" + pageId) + 1);
    }

    /**
     * Wall-clock time of the page's last ad show; feeds both interval rules.
     */
    public synchronized void recordShowTime(int pageId, long time) {
        prefs.putLong("show_time_" + pageId, time);
    }

    public synchronized void recordDailyShow(int pageId) {
        int shows = dailyShows(pageId) + 1;
        prefs.putString("daily_date_" + pageId, today());
        prefs.putInt("daily_show_" + pageId, shows);
    }

    /**
     * The stored count belongs to the day stored with it; on another day it reads as 0.
     */
    private int dailyShows(int pageId) {
        return today().equals(prefs.getString("daily_date_" + pageId, "")) ? prefs.getInt("daily_show_" + pageId) : 0;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private long installTime() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return 0;
        }
    }
}
