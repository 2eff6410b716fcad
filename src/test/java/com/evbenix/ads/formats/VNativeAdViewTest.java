/*
 * Tests that VNativeAdView copies a VNativeAd's texts into the registered title and CTA views,
 * marks an impression only once the view is visible, and decides which registered view counts as a
 * click from the ad's CTA-only flags. A last test checks which platform media view VMediaView
 * holds for each kind of payload. setUp stores an SDK config and initialises the SDK before
 * building a container that holds the title and CTA, and it registers all three views with the ad
 * view. Each test calls idle() so the work posted to the main looper runs before it reads the ad's
 * state.
 */
package com.evbenix.ads.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evbenix.ads.MoreSDK;
import com.evbenix.ads.internal.utils.PrefsStore;
import com.google.android.gms.ads.formats.NativeContentAd;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class VNativeAdViewTest {
    private Activity activity;
    private VNativeAdView view;
    private FrameLayout container;
    private TextView title;
    private TextView cta;

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through create, start and resume, so a later setContentView
        // attaches the ad view to a live window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An unexpired, empty URL config keeps init off the network.
        PrefsStore.getInstance(activity).putString("cc_json", new JSONObject().put("urls", new JSONArray())
                .put("expireTime", System.currentTimeMillis() + 3600000).toString());
        // Init runs only after the config is stored, so it reads that config.
        MoreSDK.init(activity.getApplication(), "B0");
        container = new FrameLayout(activity);
        title = new TextView(activity);
        cta = new TextView(activity);
        container.addView(title);
        container.addView(cta);
        // The container is both the ad view's child and its registered click area, while title and
        // CTA sit inside it.
        view = new VNativeAdView(activity);
        view.addView(container);
        view.withContainerView(container).withTitleView(title).withCtaView(cta);
    }

    /**
     * The source number goes into the title as well, so "Title 23" in the first test is the title
     * of ad(AdSource.RTB).
     */
    private static VNativeAd ad(int source) {
        return new VNativeAd.Builder().adSource(source).title("Title " + source).cta("Install").setTTL(30).build();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void boundAdReportsItsImpressionOnceShownAndItsClick() {
        VNativeAd ad = ad(AdSource.RTB);
        view.setNativeAd(ad);
        // setNativeAd writes the texts at once, without idling the looper.
        assertEquals("Title 23", title.getText().toString());
        assertEquals("Install", cta.getText().toString());

        // Attached but gone: not on screen, no impression.
        activity.setContentView(view);
        view.setVisibility(View.GONE);
        idle();
        // Layout and visibility changes are idled through before checkImpression, so it sees the
        // view's real state; idling after it runs whatever the check posted.
        view.checkImpression();
        idle();
        assertFalse(ad.isImpressioned());

        view.setVisibility(View.VISIBLE);
        idle();
        view.checkImpression();
        idle();
        assertTrue(ad.isImpressioned());

        // For an ordinary ad the container, not the CTA, registers the click.
        container.performClick();
        assertTrue(ad.isClicked());
    }

    @Test
    public void ctaOnlyAdsAreClickedOnlyThroughTheCta() {
        // Each setNativeAd rebinds the same container, title and CTA, so each block checks click
        // routing for the newly bound ad only.
        activity.setContentView(view);
        // Builder(ad) starts from the given ad's values, and the flag is added on top.
        VNativeAd ctaOnly = new VNativeAd.Builder(ad(AdSource.RTB)).setOnlyCtaActivates(true).build();
        view.setNativeAd(ctaOnly);
        container.performClick();
        assertFalse(ctaOnly.isClicked());
        cta.performClick();
        assertTrue(ctaOnly.isClicked());

        // The AdMob flag limits AdMob native ads only.
        VNativeAd admob = new VNativeAd.Builder(ad(AdSource.AdmobAdvanced)).setAdMobOnlyCtaActivates(true).build();
        view.setNativeAd(admob);
        container.performClick();
        assertFalse(admob.isClicked());
        cta.performClick();
        assertTrue(admob.isClicked());

        // On a non-AdMob ad the AdMob flag has no effect, so the ad behaves like an ordinary one:
        // a CTA tap alone does not register a click, but the container does.
        VNativeAd other = new VNativeAd.Builder(ad(AdSource.RTB)).setAdMobOnlyCtaActivates(true).build();
        view.setNativeAd(other);
        cta.performClick();
        assertFalse(other.isClicked());
        container.performClick();
        assertTrue(other.isClicked());
    }

    @Test
    public void mediaViewHoldsThePlatformMediaViewOfThePayload() {
        // VMediaView keeps at most one child, and it picks that child from the payload's type.
        VMediaView media = new VMediaView(activity);
        media.setNativeAd(new com.facebook.ads.NativeAd(activity, "fb-placement"));
        assertEquals(1, media.getChildCount());
        assertSame(media.getFbMediaView(), media.getChildAt(0));

        media.setNativeAd(new NativeContentAd("am-content"));
        assertEquals(1, media.getChildCount());
        assertSame(media.getAdmobMediaView(), media.getChildAt(0));

        // Any other payload leaves the media view empty.
        media.setNativeAd("not an ad");
        assertEquals(0, media.getChildCount());
    }
}
