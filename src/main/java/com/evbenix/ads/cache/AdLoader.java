package com.evbenix.ads.cache;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.evbenix.ads.AdException;
import com.evbenix.ads.ext.AdNetworkManager;
import com.evbenix.ads.ext.IAdNetworkAdapterCreator;
import com.evbenix.ads.formats.AdSource;
import com.evbenix.ads.formats.VNativeAd;
import com.evbenix.ads.internal.AdSize;
import com.evbenix.ads.internal.adapter.AdMobBannerAdapter;
import com.evbenix.ads.internal.adapter.AdMobInitializer;
import com.evbenix.ads.internal.adapter.AdMobInterstitialAdapter;
import com.evbenix.ads.internal.adapter.AdMobNativeAdapter;
import com.evbenix.ads.internal.adapter.AdMobNativeExpressAdapter;
import com.evbenix.ads.internal.adapter.AdMobRewardedVideoAdapter;
import com.evbenix.ads.internal.adapter.AdNetworkAdapter;
import com.evbenix.ads.internal.adapter.FacebookInterstitialAdapter;
import com.evbenix.ads.internal.adapter.FacebookNativeAdapter;
import com.evbenix.ads.internal.adapter.RtbNativeAdapter;
import com.evbenix.ads.internal.adapter.ServerNativeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Loads one page's slot through its ad sources in order, blocking the calling thread. The
 * adapters answer on the main looper, so this must not run on the main thread.
 */
public class AdLoader {
    private Context context;
    private AdRequest2 slot;

    /**
     * The policy code is not used; it only went into a log line.
     */
    public AdLoader(Context context, int policyCode, AdRequest2 slot) {
        this.context = context;
        this.slot = slot;
    }

    /**
     * Requests one ad per source entry until expectedCount ads are in, waiting for each answer up
     * to the entry's adWaitDelay in milliseconds (0 waits without limit). Every loaded ad also goes
     * into AdCache. The banner size is used for AdMob banners, the expected size for the others.
     */
    public List<VNativeAd> loadAds(int expectedCount, AdSize expectedSize, AdSize bannerSize) {
        if (slot == null) {
            throw new AdException(AdException.ERROR_CODE_POLICY_NULL_MESSAGE, AdException.ERROR_CODE_POLICY);
        }
        if (!slot.isEnable()) {
            throw new AdException(AdException.ERROR_CODE_POLICY_DISABLE_MESSAGE, AdException.ERROR_CODE_POLICY);
        }
        AdConfig policy = AdManager.getInstance(context).getPolicy();
        Map<Integer, Integer> cacheTtl = policy != null ? policy.getCacheTtl() : null;
        List<VNativeAd> loaded = new ArrayList<>();
        AdException lastError = null;
        List<AdRequest2.Builder> entries = slot.getAds();
        for (int i = 0; entries != null && i < entries.size() && loaded.size() < expectedCount; i++) {
            AdRequest2.Builder entry = entries.get(i);
            AdNetworkAdapter adapter = createAdapter(entry);
            if (adapter == null) {
                lastError = new AdException(AdException.ERROR_CODE_NULL_OBJECT, AdException.ERROR_CODE_AD);
                continue;
            }
            Request request = new Request();
            long start = SystemClock.elapsedRealtime();
            adapter.requestAd(context, buildParams(entry, i, entry.getAdSource() == AdSource.AdmobBanner ? bannerSize : expectedSize), request, request);
            try {
                if (entry.getAdWaitDelay() > 0) {
                    if (!request.answered.await(entry.getAdWaitDelay(), TimeUnit.MILLISECONDS)) {
                        lastError = new AdException(AdException.ERROR_CODE_NULL_OBJECT, AdException.ERROR_CODE_AD);
                        continue;
                    }
                } else {
                    request.answered.await();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            if (request.ad == null) {
                lastError = request.error;
                continue;
            }
            Integer ttl = cacheTtl != null ? cacheTtl.get(entry.getAdSource()) : null;
            VNativeAd ad = new VNativeAd.Builder(request.ad)
                    .setPageId(slot.getPageId())
                    .setPlacementId(entry.getPlacementId())
                    .setPriority(i)
                    .setTTL(ttl != null ? ttl : 0)
                    .setLoadTime(SystemClock.elapsedRealtime() - start)
                    .setOnlyCtaActivates(slot.isOnlyCtaActivates())
                    .setAdMobOnlyCtaActivates(slot.isAdMobOnlyCtaActivates())
                    .setCtaFlashing(slot.isCtaFlashing())
                    .setCtaFlashInterval(slot.getCtaFlashInterval())
                    .setCtaFlashDuration(slot.getCtaFlashDuration())
                    .setVNativeAdController(AdNetworkManager.INSTANCE.getVNativeAdController(entry.getAdSource()))
                    .build();
            AdCache.getInstance().put(ad);
            loaded.add(ad);
        }
        if (loaded.isEmpty()) {
            throw new AdException(lastError != null ? lastError.getMessage() : AdException.ERROR_CODE_NULL_OBJECT, AdException.ERROR_CODE_AD);
        }
        return loaded;
    }

    /**
     * The built-in sources have their own adapters; any other source id needs a creator
     * registered in AdNetworkManager, else null. Preloading material makes Facebook cache media
     * and AdMob download images instead of returning their URLs.
     */
    private AdNetworkAdapter createAdapter(AdRequest2.Builder entry) {
        String appId = AdManager.getInstance(context).getAdmobAppId();
        switch (entry.getAdSource()) {
            case AdSource.FB:
                return new FacebookNativeAdapter(entry.isPreloadMateriel());
            case AdSource.AdmobAdvanced:
                return new AdMobNativeAdapter(context, appId, !entry.isPreloadMateriel());
            case AdSource.PS:
                return new ServerNativeAdapter();
            case AdSource.AdmobExpress:
                return new AdMobNativeExpressAdapter(context, appId);
            case AdSource.AdmobInterstitial:
                return new AdMobInterstitialAdapter(context, appId);
            case AdSource.AdmobBanner:
                return new AdMobBannerAdapter(context, appId);
            case AdSource.AdmobRewarded:
                return new AdMobRewardedVideoAdapter(context, appId);
            case AdSource.RTB:
                return new RtbNativeAdapter();
            case AdSource.FaceBookInterstitial:
                return new FacebookInterstitialAdapter();
            default:
                IAdNetworkAdapterCreator creator = AdNetworkManager.INSTANCE.getAdNetworkAdapterCreator(entry.getAdSource());
                return creator != null ? creator.getAdapter(entry) : null;
        }
    }

    /**
     * Every adapter reads its own keys, so the placement id goes under each network's key. A
     * registered creator's own params are added last.
     */
    private Bundle buildParams(AdRequest2.Builder entry, int priority, AdSize size) {
        Bundle bundle = new Bundle();
        bundle.putString(AdMobInitializer.KEY_UNIT_ID, entry.getPlacementId());
        bundle.putString(FacebookNativeAdapter.PLACEMENT_ID_KEY, entry.getPlacementId());
        bundle.putString(FacebookInterstitialAdapter.INTERSTITIAL_PLACEMENT_ID_KEY, entry.getPlacementId());
        bundle.putInt(AdMobInitializer.KEY_WIDTH, size.getWidth());
        bundle.putInt(AdMobInitializer.KEY_HEIGHT, size.getHeight());
        bundle.putInt(AdNetworkAdapter.KEY_PRIORITY, priority);
        bundle.putSerializable(AdNetworkAdapter.KEY_VADSIZE, size);
        IAdNetworkAdapterCreator creator = AdNetworkManager.INSTANCE.getAdNetworkAdapterCreator(entry.getAdSource());
        if (creator != null) {
            bundle.putAll(creator.getRequestParams(entry));
        }
        return bundle;
    }

    /**
     * One source request: the first answer opens the latch. Impressions and clicks reported by
     * the adapter reach the ad it loaded, whatever object the adapter passes along.
     */
    private static final class Request implements AdNetworkAdapter.ILoadCallback<VNativeAd>, AdNetworkAdapter.IActionCallback<VNativeAd> {
        final CountDownLatch answered = new CountDownLatch(1);
        volatile VNativeAd ad;
        volatile AdException error;

        @Override
        public void onResponse(Bundle param, VNativeAd adObject) {
            if (answered.getCount() > 0) {
                ad = adObject;
                answered.countDown();
            }
        }

        @Override
        public void onError(Bundle param, AdException adException) {
            if (answered.getCount() > 0) {
                error = adException;
                answered.countDown();
            }
        }

        @Override
        public void onImpression(VNativeAd nativeAd) {
            if (ad != null) {
                ad.onImpression();
            }
        }

        @Override
        public void onClick(VNativeAd nativeAd) {
            if (ad != null) {
                ad.onClick();
            }
        }
    }
}
