/*
 * Loads AdMob interstitial and rewarded ads through their adapters under Robolectric, then shows
 * them with MoreAdHelper and records which listener events fire. The rewarded test also checks
 * that the one rewarded instance refuses a second load while it holds an unshown video, and allows
 * one again after closing. setUp calls AdStateHelper.onClosed first, because that load state is
 * shared by all tests.
 */
package com.evbenix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.evbenix.ads.formats.VNativeAd;
import com.evbenix.ads.internal.adapter.AdMobInitializer;
import com.evbenix.ads.internal.adapter.AdMobInterstitialAdapter;
import com.evbenix.ads.internal.adapter.AdMobRewardedVideoAdapter;
import com.evbenix.ads.internal.adapter.AdNetworkAdapter;
import com.evbenix.ads.internal.helper.AdStateHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoreAdHelperTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Another test may have left a loaded video pending on the one rewarded instance.
        AdStateHelper.onClosed();
    }

    /** Loads through the adapter: the VNativeAd, or null after an error (its message in error[0]). */
    private VNativeAd load(AdNetworkAdapter<VNativeAd> adapter, final String[] error) {
        final VNativeAd[] loaded = new VNativeAd[1];
        Bundle bundle = new Bundle();
        // The adapter reads the unit id from this bundle key.
        bundle.putString(AdMobInitializer.KEY_UNIT_ID, "unit-1");
        adapter.requestAd(context, bundle, new AdNetworkAdapter.ILoadCallback<VNativeAd>() {
            public void onResponse(Bundle b, VNativeAd ad) { loaded[0] = ad; }
            public void onError(Bundle b, AdException e) { error[0] = e.getMessage(); }
        }, new AdNetworkAdapter.IActionCallback<VNativeAd>() {
            public void onImpression(VNativeAd ad) { }
            public void onClick(VNativeAd ad) { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return loaded[0];
    }

    /**
     * Appends each event to one string, each followed by a space, so order and repeats both show
     * in a single assertion.
     */
    private static class Heard extends VFullScreenAdListener {
        final StringBuilder events = new StringBuilder();
        Bundle reward;

        public void onAdShown() { events.append("shown "); }
        public void onAdClosed() { events.append("closed "); }
        public void onRewarded(Bundle data) { events.append("rewarded "); reward = data; }
    }

    @Test
    public void showsALoadedInterstitialOnceAndTheListenerHearsIt() {
        VNativeAd ad = load(new AdMobInterstitialAdapter(context, "app-id"), new String[1]);
        assertNotNull(ad);
        assertTrue(MoreAdHelper.isInterstitialAd(ad));
        Heard heard = new Heard();
        MoreAdHelper.setFullScreenAdListener(ad, heard);

        // The whole show, including the close, has run by the time this call returns.
        assertTrue(MoreAdHelper.showAndRenderAd(context, ad));
        assertEquals("shown closed ", heard.events.toString());
        // Shown once: it is no longer loaded.
        assertFalse(MoreAdHelper.showAndRenderAd(context, ad));
        assertEquals("shown closed ", heard.events.toString());
    }

    @Test
    public void rewardedVideoRewardsAndBlocksASecondLoadUntilClosed() {
        // The same adapter is used for both loads, so the second meets the state the first left.
        AdMobRewardedVideoAdapter adapter = new AdMobRewardedVideoAdapter(context, "app-id");
        VNativeAd ad = load(adapter, new String[1]);
        assertNotNull(ad);
        assertTrue(MoreAdHelper.isRewardedAd(ad));

        // The one rewarded instance holds a loaded video, so a second load is refused.
        String[] error = new String[1];
        assertNull(load(adapter, error));
        // The exact text the adapter reports when it is not ready to load.
        assertEquals("admob ad error  wrong readyToLoad.", error[0]);

        Heard heard = new Heard();
        MoreAdHelper.setFullScreenAdListener(ad, heard);
        assertTrue(MoreAdHelper.showAndRenderAd(context, ad));
        assertEquals("shown rewarded closed ", heard.events.toString());
        // The reward bundle carries the name, amount and a success flag under the listener's keys.
        assertEquals("coins", heard.reward.getString(VFullScreenAdListener.REWARDED_BUNDLE_NAME));
        assertEquals(10, heard.reward.getInt(VFullScreenAdListener.REWARDED_BUNDLE_AMOUNT));
        assertTrue(heard.reward.getBoolean(VFullScreenAdListener.REWARDED_BUNDLE_RESULT));

        // Closed: the instance may load again.
        assertTrue(AdStateHelper.isReadyToLoad());
    }
}
