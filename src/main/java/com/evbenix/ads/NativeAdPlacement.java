/*
 * Describes one ad page's request: page id, expected count, expected and banner sizes, and load
 * and action listeners, all set through Builder. loadAd runs on the shared executor and may answer
 * from AdCache; otherwise it asks AdManager for the page's slot and policy code and runs an
 * AdLoader. Results and AdException failures are posted to a main-looper Handler, so loadListener
 * is called on the main thread. Both loaded and cached ads are rebuilt to carry this page id and
 * action listener. canShow combines the slot's enable flag with AdShowLimiter's per-page check.
 */
package com.evbenix.ads;

import android.content.Context;
import android.os.Handler;

import com.evbenix.ads.formats.VNativeAd;
import com.evbenix.ads.internal.AdHelperRegistry;
import com.evbenix.ads.internal.AdShowLimiter;
import com.evbenix.ads.internal.AdSize;
import com.evbenix.ads.internal.utils.ExecutorHolder;
import com.evbenix.ads.cache.AdCache;
import com.evbenix.ads.cache.AdLoader;
import com.evbenix.ads.cache.AdManager;
import com.evbenix.ads.cache.AdRequest2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/** Ad placement <b>must</b> be created per ad slot.
 *
 */
public class NativeAdPlacement {
    private int pageId;

    /**
     * Read inside the posted runnables when they run, so clearing it in destroy silences callbacks
     * that are still queued.
     */
    IAdLoadListener loadListener;
    private IAdActionListener actionListener;
    private Context context;
    private Handler handler;
    /**
     * Defaults to one ad and 0 by 0 sizes unless the builder sets them.
     */
    private int expectedCount = 1;
    private AdSize expectedSize = new AdSize(0,0);
    private AdSize bannerSize = new AdSize(0,0);

    private NativeAdPlacement() {
    }

    /**
     * A builder class for {@link NativeAdPlacement}
     */
    public static class Builder {
        private final NativeAdPlacement placement;

        /**
         * The placement is created here and build returns this same object, so builder calls made
         * after build still change it; AdAutoView relies on this to restore its load listener.
         */
        public Builder(Context context, int adPageId) {
            this.placement = new NativeAdPlacement();
            placement.context = context;
            placement.pageId = adPageId;
            // Every listener callback is posted through this handler, which runs on the context's
            // main looper.
            placement.handler = new Handler(context.getMainLooper());
        }

        public Builder withAdLoadListener(IAdLoadListener loadListener) {
            placement.loadListener = loadListener;
            return this;
        }

        public Builder withAdActionListener(IAdActionListener actionListener) {
            placement.actionListener = actionListener;
            return this;
        }

        public Builder withExpectedCount(int expectedCount) {
            placement.expectedCount = expectedCount;
            return this;
        }

        /**
         * 如果上下左右 间距之和不一样，传个adsize（包含了上下左右的间距）
         */
        public Builder withExpectedSize(int width, int height) {
            placement.expectedSize = new AdSize(width, height);
            return this;
        }

        /**
         * A null size is ignored and the previous one kept, while the int overload always replaces
         * it.
         */
        public Builder withExpectedSize(AdSize adSize) {
            if (adSize != null) {
                placement.expectedSize = adSize;
            }
            return this;
        }

        public Builder withBannerAdSize(AdSize adSize) {
            if (adSize != null) {
                placement.bannerSize = adSize;
            }
            return this;
        }

        public NativeAdPlacement build() {
            return placement;
        }
    }

    /**
     * @return Get the ad click listeners.
     */
    public IAdActionListener getAdActionListener() {
        return actionListener;
    }

    /**
     * @return Get the ad page ID.
     */
    public int getPageId() {
        return pageId;
    }

    /**
     * Asynchronous request ad.
     * @return An uncompleted future accessor.
     */
    public Future<List<VNativeAd>> loadAd() {
        // Uses the SDK's application context, which is null until MoreSDK is initialized.
        return loadAd(MoreSDK.getAppContext());
    }

    public Future<List<VNativeAd>> loadAd(Context context) {
        // The Future yields the list, while listeners are notified separately through the main
        // handler.
        return ExecutorHolder.getExecutor().submit(new Callable<List<VNativeAd>>() {
            @Override
            public List<VNativeAd> call() throws Exception {
                return loadAdsInBackground();
            }

            private List<VNativeAd> loadAdsInBackground() {
                List<VNativeAd> result = new ArrayList<>();
                try {
                    // When beginLoad holds and the cache has ads for the page, those ads are
                    // delivered without a new load.
                    if(AdHelperRegistry.beginLoad(pageId)) {
                        List<VNativeAd>cachedAds = getLoadedAds();
                        if (null != cachedAds && cachedAds.size() > 0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadListener != null) {
                                        loadListener.onAdLoaded(cachedAds);
                                    }
                                }
                            });
                            return cachedAds;
                        }
                    }

                    AdManager.getInstance(context).getPolicy();

                    final AdRequest2 profile = AdManager.getInstance(context).getSlot(pageId);

                    AdLoader loader = new AdLoader(context,  AdManager.getInstance(context).getPolicyCode(), profile);
                    List<VNativeAd> loaded = loader.loadAds(expectedCount, expectedSize , bannerSize);
                    result.addAll(loaded);
                    // The listener gets rebuilt copies carrying this page id and action listener,
                    // whereas the Future returns the list straight from the loader.
                    bindPageAndListeners(result);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loadListener != null) {
                                loadListener.onAdLoaded(result);
                            }
                        }
                    });
                    return loaded;
                } catch (final AdException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loadListener != null) {
                                loadListener.onError(e);
                            }
                        }
                    });
                }finally {
                    // Runs on every path, including the cached return and errors.
                    AdHelperRegistry.endLoad(pageId);
                }
                return result;
            }
        });
    }

    public List<VNativeAd> getLoadedAds() {
        // Each call rebinds the ads, so callers receive copies built by VNativeAd.Builder rather
        // than the cached objects.
        List<VNativeAd> ads =  AdCache.getInstance().getAds(getPageId());
        bindPageAndListeners(ads);
        return ads;
    }

    public boolean isEnabled() {
        return AdManager.getInstance(context).getSlot(pageId).isEnable();
    }

    public boolean canShow() {
        // A disabled slot ends the check before the show limiter is consulted.
        if (!isEnabled()) {
            return false;
        }
        return AdShowLimiter.getInstance(context).canShow(getPageId());
    }

    public void incrementCountInterVal() {
        // Records a show for this page with AdShowLimiter, whose state canShow consults.
        AdShowLimiter.getInstance(context).recordPageShow(getPageId());
    }

    public void destroy() {
        loadListener = null;
        actionListener = null;
    }

    private void bindPageAndListeners(List<VNativeAd> list) {
        // Copy the Object and set pageId and ActionListener.
        if (list != null && !list.isEmpty()) {
            // Elements are replaced in place, so the list must be mutable; the page id is always
            // set, and the action listener only when one exists.
            for(int i = 0; i < list.size();i++) {
                VNativeAd vNativeAd = list.get(i);
                VNativeAd.Builder builder = new VNativeAd.Builder(vNativeAd);
                if (getAdActionListener() != null) {
                    builder.adActionListener(getAdActionListener());
                }
                builder.setPageId(getPageId());
                list.set(i, builder.build());
            }
        }
    }
}
