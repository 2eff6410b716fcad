/*
 * Runs AdAutoView under Robolectric against one page policy with a single AdMob source, plus ads
 * already in the shared AdCache. The test checks the view's title as it first shows the loaded ad,
 * then swaps to cached ads on a click, on the 30-second refresh, and on being detached and
 * reattached. It also checks that the load listener gets one outcome only. tearDown restores the
 * static AdMob failure switch and AdManager policy that the test changes, since other tests share
 * them.
 */
package com.evbenix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbenix.ads.cache.AdCache;
import com.evbenix.ads.cache.AdConfig;
import com.evbenix.ads.cache.AdManager;
import com.evbenix.ads.cache.PolicyFetcher;
import com.evbenix.ads.formats.VNativeAd;
import com.evbenix.ads.internal.utils.PrefsStore;
import com.google.android.gms.ads.MobileAds;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdAutoViewTest {
    /**
     * Page id used both in the policy JSON and for every cached ad, so they all belong to the same
     * page.
     */
    private static final int PAGE = 7401;

    @After
    public void tearDown() throws Exception {
        MobileAds.setTestLoadsFail(false);
        setPolicy(null);
    }

    /**
     * AdManager.policy is a static field, so passing null clears it for everyone.
     */
    private static void setPolicy(AdConfig policy) throws Exception {
        Field field = AdManager.class.getDeclaredField("policy");
        field.setAccessible(true);
        field.set(null, policy);
    }

    /** Idles the main looper (advancing the clock by step each round) until the title reads text. */
    private static void waitForTitle(TextView title, String text, Duration step) throws Exception {
        // At most 200 rounds of 20 ms real sleep, about 4 seconds, letting background loads
        // finish; each round also moves the looper clock by step, so Duration.ZERO only runs tasks
        // that are already due.
        for (int i = 0; i < 200 && !text.equals(title.getText().toString()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(step);
        }
        assertEquals(text, title.getText().toString());
    }

    @Test
    public void showsFirstLoadedAdSwapsOnClickAndRefreshAndReportsOnlyFirstOutcome() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Stores a URL config with no endpoints that expires an hour from now, so init has no
        // address to fetch a policy from.
        PrefsStore.getInstance(activity).putString("cc_json", new JSONObject().put("urls", new JSONArray())
                .put("expireTime", System.currentTimeMillis() + 3600000).toString());
        MoreSDK.init(activity.getApplication(), "B0");
        Method parse = PolicyFetcher.class.getDeclaredMethod("parsePolicy", String.class);
        parse.setAccessible(true);
        // Page PAGE is enabled, refreshes every 30 seconds and has one source, 4 with placement
        // "am"; cacheTTL gives source 4 ads 30 minutes.
        AdConfig policy = (AdConfig) parse.invoke(null, "{\"ttl\":6,\"cacheTTL\":{\"4\":30},\"policy\":[{\"pageId\":" + PAGE
                + ",\"enable\":true,\"adRefreshInterval\":30,\"ads\":[{\"adSource\":4,\"placementId\":\"am\",\"adWaitDelay\":5000}]}]}");
        // Long.MAX_VALUE keeps the policy from ever counting as expired, so it is not replaced
        // mid-test.
        policy.setExpireTime(Long.MAX_VALUE);
        setPolicy(policy);
        // Already cached, behind what the page's source (priority 0) loads.
        VNativeAd cachedA = new VNativeAd.Builder().setPageId(PAGE).setPriority(1).setTTL(30).title("A").build();
        VNativeAd cachedB = new VNativeAd.Builder().setPageId(PAGE).setPriority(2).setTTL(30).title("B").build();
        AdCache.getInstance().put(cachedA);
        AdCache.getInstance().put(cachedB);

        AdAutoView view = new AdAutoView(activity);
        TextView title = new TextView(activity);
        view.addView(title);
        view.withTitleView(title);
        activity.setContentView(view);
        // outcomes[0] counts errors, outcomes[1] counts successful loads.
        final int[] outcomes = new int[2];
        view.loadAd(PAGE, new IAdLoadListener() {
            public void onError(AdException e) { outcomes[0]++; }

            public void onAdLoaded(List<VNativeAd> ads) {
                outcomes[1]++;
                // Every later reload fails; only this first outcome may reach the listener.
                MobileAds.setTestLoadsFail(true);
            }
        });
        // The title the AdMob load produces for placement "am", shown ahead of the cached A and B.
        waitForTitle(title, "Title of am", Duration.ZERO);
        // The ad's impression started a reload, whose outcome re-arms the timer; it lands first.
        MoreSDKTest.awaitExecutorIdle();

        // A click swaps to the next cached ad at once.
        view.performClick();
        waitForTitle(title, "A", Duration.ZERO);
        // Being shown counted as an impression on A.
        assertTrue(cachedA.isImpressioned());

        // The refresh interval swaps again.
        waitForTitle(title, "B", Duration.ofSeconds(30));
        MoreSDKTest.awaitExecutorIdle();

        // Detached and attached again, as in a list, the view goes on to the next cached ad.
        AdCache.getInstance().put(new VNativeAd.Builder().setPageId(PAGE).setPriority(3).setTTL(30).title("C").build());
        ViewGroup parent = (ViewGroup) view.getParent();
        parent.removeView(view);
        parent.addView(view);
        waitForTitle(title, "C", Duration.ZERO);
        // The later reloads all failed, yet neither an error nor a second load was reported.
        assertEquals(1, outcomes[1]);
        assertEquals(0, outcomes[0]);
    }
}
