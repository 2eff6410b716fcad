/*
 * Shows native ads for one page id and keeps swapping in cached ads on a timer. loadAd builds a
 * NativeAdPlacement whose load callbacks come back to this view. The first successful load goes to
 * the caller's listener and shows an ad at once; later loads and errors schedule the next swap one
 * refresh interval later. refreshRunnable takes the first cached ad and records how many views
 * show it in a static map shared by every instance. Each impression starts a background load for
 * the next swap, while pause and detach stop the cycle and resume and re-attach restart it.
 */
package com.evbenix.ads;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;

import com.google.android.gms.ads.AdView;
import com.evbenix.ads.formats.AdSource;
import com.evbenix.ads.formats.VNativeAd;
import com.evbenix.ads.formats.VNativeAdView;
import com.evbenix.ads.internal.AdSize;
import com.evbenix.ads.cache.AdManager;
import com.evbenix.ads.cache.AdRequest2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdAutoView extends VNativeAdView implements IAdActionListener, IAdLoadListener {
    /**
     * Keyed by the ad's hashCode, it counts the views currently showing that ad, so
     * releaseCurrentAd destroys an ad only when the last view lets go of it.
     */
    private static Map<Integer, Integer> adShowCounts = new HashMap<>();
    private NativeAdPlacement placement;
    private NativeAdPlacement.Builder placementBuilder;
    private int pageId;
    private IAdLoadListener loadListener;
    private Handler handler;
    /**
     * Only the first successful load reaches loadListener, and errors reach it only until that
     * first success.
     */
    private boolean firstLoad = true;
    private boolean paused = false;
    private boolean detached = false;

    private VNativeAd currentAd;

    public AdAutoView(Context context) {
        super(context);
    }

    public AdAutoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdAutoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AdAutoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private int adWidth;
    private int adHeight;

    /**
     * Must be called before loadAd, because the size is read once when the placement is built; it
     * stays 0 by 0 otherwise.
     */
    public void setAdSize(int width, int height) {
        adWidth = width;
        adHeight = height;
    }

    /**
     * A fresh main-looper Handler is created here, so refresh scheduling does nothing until this
     * runs; when canShow is false, no load starts and neither listener callback fires.
     */
    public void loadAd(int pageId, IAdLoadListener listener) {
        this.pageId = pageId;
        this.loadListener = listener;
        handler = new Handler(Looper.getMainLooper());
        placementBuilder = new NativeAdPlacement.Builder(getContext().getApplicationContext(), pageId);
        placementBuilder.withAdLoadListener(this);

        placementBuilder.withExpectedSize(new AdSize(adWidth, adHeight));

        placement = placementBuilder.build();
        if (placement.canShow()) {
            placement.loadAd();
        }
    }

    public void onResume() {
        if (paused) {
            paused = false;
            // scheduleRefresh(false) posts refreshRunnable immediately, so resuming shows a cached
            // ad at once if one exists.
            scheduleRefresh(false);

            // AdMob banner view
            if (null != currentAd && currentAd.getAdSource() == AdSource.AdmobBanner) {
                // For the AdmobBanner source, getNativeAd is treated as an AdView, so the banner
                // is resumed and paused together with this view.
                AdView ad = (AdView) currentAd.getNativeAd();
                ad.resume();
            }
        }
    }

    public void onPause() {
        paused = true;
        if (handler != null) {
            // Dropping the pending run stops the swap cycle; the banner is paused only after
            // loadAd has run, because handler is null before that.
            handler.removeCallbacks(refreshRunnable);

            // AdMob banner view
            if (null != currentAd && currentAd.getAdSource() == AdSource.AdmobBanner) {
                AdView ad = (AdView) currentAd.getNativeAd();
                ad.pause();
            }
        }
    }

    /**
     * Loads only when not paused, the slot's interval is positive and the placement allows another
     * show; the result comes back through onAdLoaded or onError.
     */
    private void refreshAd() {
        boolean ready = getAdRefreshInterval() > 0;
        if (!paused && ready && placement.canShow()) {
            placement.loadAd();
        }
    }

    /**
     * With checkNow true, any pending run is dropped and a new one waits one refresh interval;
     * with false, the run is posted immediately. Both do nothing while paused or before loadAd.
     */
    private void scheduleRefresh(boolean checkNow) {
        if (paused) {
            return;
        }
        new StringBuilder("virgo view checkRefresh :").append(getAdRefreshInterval());
        if (checkNow) {
            if (handler != null) {
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, getAdRefreshInterval());
            }
        } else {
            if (handler != null) {
                handler.post(refreshRunnable);
            }
        }
    }

    /**
     * The slot's value is multiplied by 1000 and used as a delay in milliseconds, so a slot value
     * of 30 gives 30000; with no slot for the page, the delay is 45000.
     */
    private long getAdRefreshInterval() {
        Context context = getContext();
        long interval = 45000;
        AdRequest2 slot = AdManager.getInstance(context.getApplicationContext()).getSlot(pageId);
        if (slot != null) {
            interval = slot.getAdRefreshInterval() * 1000;
        } else {
            interval = 45000;
        }
        return interval;
    }

    @Override
    public void onVNativeAdImpression(VNativeAd ad) {
        // Each impression of the shown ad starts loading its successor, which onAdLoaded later
        // schedules to swap in.
        refreshAd();
    }

    @Override
    public void onVNativeAdClick(VNativeAd ad) {
        // A click swaps in the next cached ad right away.
        scheduleRefresh(false);
    }

    @Override
    public void onError(AdException exception) {
        if (firstLoad && loadListener != null) {
            loadListener.onError(exception);
        }
        // An error retries after a full refresh interval; refreshRunnable then shows a cached ad
        // or loads again.
        scheduleRefresh(true);
    }

    @Override
    public void onAdLoaded(final List<VNativeAd> ads) {

        // An empty or null result is ignored and schedules nothing.
        if (null == ads || ads.size() <= 0) {
            return;
        }

        if (firstLoad) {
            firstLoad = false;
            if (loadListener != null) {
                loadListener.onAdLoaded(ads);
            }
            // The first ads appear immediately, while later loads wait one interval so the current
            // ad stays visible that long.
            scheduleRefresh(false);
        } else {
            scheduleRefresh(true);
        }
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the shared cache for the page, so ads cached by other loads are used too; when
            // none are cached, it tries another load instead.
            List<VNativeAd> loadedAds = placement.getLoadedAds();
            if (null != loadedAds && loadedAds.size() > 0) {

                releaseCurrentAd();
                currentAd = loadedAds.get(0);

                //Count this the adView shows.
                if (adShowCounts.containsKey(currentAd.hashCode())) {
                    adShowCounts.put(currentAd.hashCode(), adShowCounts.get(currentAd.hashCode()) + 1);
                } else {
                    adShowCounts.put(currentAd.hashCode(), 1);
                }

                // This view becomes the ad's action listener, so the ad's impressions and clicks
                // drive refreshAd and scheduleRefresh.
                currentAd.setAdActionListener(AdAutoView.this);
                checkImpression();
                setNativeAd(currentAd);
            } else {
                refreshAd();
            }
        }
    };

    /**
     * A view attached again after a detach, e.g. recycled in a list, listens to its placement again
     * and shows the next cached ad.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (detached) {
            detached = false;
            // build returned the placement held by this builder, so this restores the listener
            // that destroy cleared; detached is set only when a placement exists, so
            // placementBuilder is non-null here.
            placementBuilder.withAdLoadListener(this);
            scheduleRefresh(false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }
        if (placement != null) {
            // destroy clears the placement's listeners, so loads still running post callbacks that
            // find no listener.
            placement.destroy();
            detached = true;
        }
        releaseCurrentAd();
    }

    private void releaseCurrentAd() {
        if (null != currentAd) {
            currentAd.setAdActionListener(null);
            Integer showCount = adShowCounts.get(currentAd.hashCode());
            if (null != showCount) {
                showCount--;
                if (showCount == 0) {
                    currentAd.destroy();

                    adShowCounts.remove(currentAd.hashCode());
                } else {
                    adShowCounts.put(currentAd.hashCode(), showCount);
                }
            } else {
                // An ad with no entry in the count map is destroyed directly.
                currentAd.destroy();
            }
        }
    }
}
