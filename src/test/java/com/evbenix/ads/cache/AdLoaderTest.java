/*
 * Tests native ad loading, the shared ad cache and show limits under Robolectric, using one policy
 * that the @Before method parses and installs into AdManager. The load helper builds a
 * NativeAdPlacement, starts loadAd and idles the main looper until the returned Future is done;
 * Recorder keeps the listener's outcome and whether it arrived on the main thread. Tests cover
 * page sources loaded in order with their cache lifetimes, a disabled page and failing sources,
 * adapters registered with AdNetworkManager, SharedAdLoader, and the interval, count-interval and
 * daily-cap rules of AdShowLimiter. tearDown clears the policy and frees the shared rewarded-video
 * instance.
 */
package com.evbenix.ads.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.evbenix.ads.AdException;
import com.evbenix.ads.IAdActionListener;
import com.evbenix.ads.IAdLoadListener;
import com.evbenix.ads.MoreSDK;
import com.evbenix.ads.NativeAdPlacement;
import com.evbenix.ads.SharedAdLoader;
import com.evbenix.ads.ext.AdNetworkManager;
import com.evbenix.ads.ext.IAdNetworkAdapterCreator;
import com.evbenix.ads.ext.VNativeAdController;
import com.evbenix.ads.formats.VNativeAd;
import com.evbenix.ads.internal.AdShowLimiter;
import com.evbenix.ads.internal.AdSize;
import com.evbenix.ads.internal.adapter.AdNetworkAdapter;
import com.evbenix.ads.internal.helper.AdStateHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    /**
     * Ends each ad entry, giving every source a 5000 ms adWaitDelay.
     */
    private static final String WAIT = ",\"adWaitDelay\":5000}";
    /**
     * Page 7101 loads AdMob (4) then Facebook (3); 7102 is disabled; 7103 lists nine sources
     * starting with 98; 7201, 7202 and 7203 have no ads and exist for the show limits. A daily cap
     * of 2 shows applies, and cacheTTL keeps source 4 ads 30 minutes and source 3 ads 20.
     */
    private static final String POLICY = "{\"ttl\":6,\"adsMaxShowDaily\":2,\"cacheTTL\":{\"4\":30,\"3\":20},\"policy\":["
            + "{\"pageId\":7101,\"enable\":true,\"onlyCtaActivates\":true,\"ads\":["
            + "{\"adSource\":4,\"placementId\":\"am-7101\"" + WAIT + ",{\"adSource\":3,\"placementId\":\"fb-7101\"" + WAIT + "]},"
            + "{\"pageId\":7102,\"enable\":false,\"ads\":[{\"adSource\":4,\"placementId\":\"am-7102\"" + WAIT + "]},"
            + "{\"pageId\":7103,\"enable\":true,\"ads\":[{\"adSource\":98,\"placementId\":\"none\"" + WAIT
            + ",{\"adSource\":3,\"placementId\":\"s3\"" + WAIT + ",{\"adSource\":4,\"placementId\":\"s4\"" + WAIT
            + ",{\"adSource\":10,\"placementId\":\"s10\"" + WAIT + ",{\"adSource\":11,\"placementId\":\"s11\"" + WAIT
            + ",{\"adSource\":12,\"placementId\":\"s12\"" + WAIT + ",{\"adSource\":15,\"placementId\":\"s15\"" + WAIT
            + ",{\"adSource\":25,\"placementId\":\"s25\"" + WAIT + ",{\"adSource\":99,\"placementId\":\"s99\"" + WAIT + "]},"
            + "{\"pageId\":7201,\"enable\":true,\"interval\":\"60s\"},"
            + "{\"pageId\":7202,\"enable\":true,\"countInterval\":3},"
            + "{\"pageId\":7203,\"enable\":true}]}";

    private Context context;

    /** Installs the test policy as the one AdManager holds, not expired, so nothing is fetched. */
    @Before
    public void installPolicy() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Makes sure the AdManager singleton exists for this context before its static policy is
        // replaced.
        AdManager.getInstance(context);
        AdConfig policy = PolicyFetcher.parsePolicy(POLICY);
        // Never expired, so AdManager keeps this policy instead of fetching one.
        policy.setExpireTime(Long.MAX_VALUE);
        setPolicy(policy);
    }

    /** Also frees the one rewarded-video instance, which the source walk leaves holding an unshown video. */
    @After
    public void tearDown() throws Exception {
        setPolicy(null);
        AdStateHelper.onClosed();
    }

    private static void setPolicy(AdConfig policy) throws Exception {
        Field field = AdManager.class.getDeclaredField("policy");
        field.setAccessible(true);
        field.set(null, policy);
    }

    @Test
    public void placementLoadsPageSourcesInOrderIntoCacheAndListener() throws Exception {
        // Asks for two ads from page 7101's two sources.
        Recorder recorder = load(7101, 2);

        assertNull(recorder.error);
        assertTrue(recorder.onMainThread);
        List<VNativeAd> ads = recorder.ads;
        assertEquals(2, ads.size());
        assertEquals(4, ads.get(0).getAdSource());
        assertEquals("Title of am-7101", ads.get(0).getTitle());
        assertEquals("am-7101", ads.get(0).getPlacementId());
        assertEquals(3, ads.get(1).getAdSource());
        assertEquals("fb-7101", ads.get(1).getPlacementId());
        for (int i = 0; i < 2; i++) {
            assertEquals(7101, ads.get(i).getPageId());
            // Priority is the source's index in the page's list: AdMob 0, Facebook 1.
            assertEquals(i, ads.get(i).getPriority());
            assertTrue(ads.get(i).isOnlyCtaActivates());
        }
        // The placement's cached ads for the page are the same two ads, in the same order.
        assertEquals(ads, new NativeAdPlacement.Builder(context, 7101).build().getLoadedAds());

        // cacheTTL: AdMob ads live 30 minutes, Facebook ads 20.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(25));
        assertEquals(Arrays.asList(ads.get(0)), new NativeAdPlacement.Builder(context, 7101).build().getLoadedAds());
    }

    @Test
    public void placementReportsPolicyAndAdErrors() throws Exception {
        // A disabled page fails on policy alone, without trying any source.
        AdException disabled = load(7102, 1).error;
        assertEquals(AdException.ERROR_CODE_POLICY, disabled.errorCode);
        assertEquals(AdException.ERROR_CODE_POLICY_DISABLE_MESSAGE, disabled.getMessage());

        // Both test ad SDKs are switched to fail; finally switches them back for other tests.
        com.google.android.gms.ads.MobileAds.setTestLoadsFail(true);
        com.facebook.ads.AdSettings.setTestLoadsFail(true);
        try {
            Recorder recorder = load(7101, 1);
            assertTrue(recorder.onMainThread);
            assertNull(recorder.ads);
            assertEquals(AdException.ERROR_CODE_AD, recorder.error.errorCode);
            // The last source's error: Facebook's no fill.
            assertEquals("1001 No fill", recorder.error.getMessage());
        } finally {
            com.google.android.gms.ads.MobileAds.setTestLoadsFail(false);
            com.facebook.ads.AdSettings.setTestLoadsFail(false);
        }
    }

    @Test
    public void loaderWalksEverySourceAndRegisteredCreators() throws Exception {
        // Returns null; the test only checks that this same controller object reaches the loaded
        // ad.
        VNativeAdController controller = new VNativeAdController() {
            @Override
            public AdConfig getSourceInfo(String placementId) {
                return null;
            }
        };
        // Registers an adapter creator for source 99, the last source of page 7103.
        AdNetworkManager.INSTANCE.regAdSource(99, new IAdNetworkAdapterCreator() {
            @Override
            public AdNetworkAdapter getAdapter(AdRequest2.Builder builder) {
                return new AdNetworkAdapter<VNativeAd>() {
                    @Override
                    public void requestAd(Context ctx, Bundle bundle, ILoadCallback<VNativeAd> load, IActionCallback<VNativeAd> action) {
                        // Answers synchronously, using the unit string from getRequestParams as
                        // the title.
                        load.onResponse(bundle, new VNativeAd.Builder().adSource(99).title(bundle.getString("ext_unit")).build());
                    }
                };
            }

            @Override
            public Bundle getRequestParams(AdRequest2.Builder builder) {
                Bundle params = new Bundle();
                // For placement "s99" this yields "ext s99", which the title check below expects.
                params.putString("ext_unit", "ext " + builder.getPlacementId());
                return params;
            }
        }, controller);

        // Source 98 has no adapter and falls through to the next one.
        List<VNativeAd> ads = load(7103, 8).ads;

        List<Integer> sources = new ArrayList<>();
        for (int i = 0; i < ads.size(); i++) {
            sources.add(ads.get(i).getAdSource());
            assertEquals(i + 1, ads.get(i).getPriority());
            assertEquals("s" + ads.get(i).getAdSource(), ads.get(i).getPlacementId());
        }
        // The loaded ads keep the policy's source order.
        assertEquals(Arrays.asList(3, 4, 10, 11, 12, 15, 25, 99), sources);
        assertEquals("ext s99", ads.get(7).getTitle());
        assertSame(controller, ads.get(7).getAdController());
    }

    @Test
    public void sharedLoaderGivesBestUnexpiredCachedAdOrNull() {
        // Put into the cache in the order second, first, expired, so the result below cannot come
        // from insertion order.
        VNativeAd second = new VNativeAd.Builder().setPageId(7301).setPriority(2).setTTL(10).build();
        VNativeAd first = new VNativeAd.Builder().setPageId(7301).setPriority(1).setTTL(10).build();
        VNativeAd expired = new VNativeAd.Builder().setPageId(7301).setPriority(0).setTTL(0).build();
        AdCache.getInstance().put(second);
        AdCache.getInstance().put(first);
        AdCache.getInstance().put(expired);
        // Moves the clock past 0, so the TTL-0 ad counts as expired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));

        // The best remaining ad is the unexpired one with the lowest priority number, 1.
        assertSame(first, SharedAdLoader.loadFirstAd(context, 7301));
        // A page with nothing cached gives null.
        assertNull(SharedAdLoader.loadFirstAd(context, 7302));

        // The page's listeners hear the clicks of the ad it handed out, until they are removed.
        MoreSDK.init(RuntimeEnvironment.getApplication(), "t");
        List<VNativeAd> clicked = new ArrayList<>();
        IAdActionListener listener = new IAdActionListener() {
            public void onVNativeAdImpression(VNativeAd ad) {
            }

            public void onVNativeAdClick(VNativeAd ad) {
                clicked.add(ad);
            }
        };
        SharedAdLoader.addAdActionListener(7301, listener);
        first.onClick();
        SharedAdLoader.removeAdActionListener(7301, listener);
        first.onClick();
        // Only the click made before removal reached the listener.
        assertEquals(Arrays.asList(first), clicked);
    }

    @Test
    public void showLimiterAppliesIntervalCountIntervalAndDailyCap() {
        AdShowLimiter limiter = AdShowLimiter.getInstance(context);
        // The disabled page 7102 can never show.
        assertFalse(placement(7102).canShow());

        NativeAdPlacement timed = placement(7201);
        assertTrue(timed.canShow());
        // A show recorded now blocks page 7201 under its 60-second interval; one recorded 61
        // seconds ago allows it again.
        limiter.recordShowTime(7201, System.currentTimeMillis());
        assertFalse(timed.canShow());
        limiter.recordShowTime(7201, System.currentTimeMillis() - 61000);
        assertTrue(timed.canShow());

        NativeAdPlacement counted = placement(7202);
        assertTrue(counted.canShow());
        // countInterval is 3: after one increment the page cannot show, after three it can.
        counted.incrementCountInterVal();
        assertFalse(counted.canShow());
        counted.incrementCountInterVal();
        counted.incrementCountInterVal();
        assertTrue(counted.canShow());

        NativeAdPlacement capped = placement(7203);
        // adsMaxShowDaily is 2: one recorded show still allows a show, the second reaches the cap.
        limiter.recordDailyShow(7203);
        assertTrue(capped.canShow());
        limiter.recordDailyShow(7203);
        assertFalse(capped.canShow());
    }

    /**
     * Each call builds a new placement, so every check reads the limiter's current state.
     */
    private NativeAdPlacement placement(int pageId) {
        return new NativeAdPlacement.Builder(context, pageId).build();
    }

    /** Loads through a placement, idling the main looper, where the adapters answer, until done. */
    private Recorder load(int pageId, int count) throws Exception {
        Recorder recorder = new Recorder();
        Future<List<VNativeAd>> future = new NativeAdPlacement.Builder(context, pageId).withAdLoadListener(recorder)
                .withExpectedCount(count).withBannerAdSize(new AdSize(320, 50)).build().loadAd(context);
        for (int i = 0; i < 2000 && !future.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        future.get(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return recorder;
    }

    /**
     * Keeps the last outcome; a load calls only one of its two methods, so the other field stays
     * null.
     */
    private static final class Recorder implements IAdLoadListener {
        List<VNativeAd> ads;
        AdException error;
        boolean onMainThread;

        @Override
        public void onAdLoaded(List<VNativeAd> loaded) {
            ads = loaded;
            // Records whether the listener was called on the main thread; the tests require it.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onError(AdException e) {
            error = e;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }
    }
}
