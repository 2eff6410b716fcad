/*
 * Builds one screen in code: three TextViews inside an AdAutoView, bound as title, body and
 * call-to-action, with a weighted frame below that receives the WallFragment. onCreate starts two
 * independent loads. Page 1 goes through adView.loadAd. Page 3 goes through a NativeAdPlacement
 * whose listener attaches fullScreenListener to the first ad and then shows it. Failures of both
 * loads and every full-screen callback are appended to heard, which ExampleRun polls from its test
 * thread, and the lifecycle overrides forward pause and resume to adView.
 */
package com.evbenix.example;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbenix.ads.AdAutoView;
import com.evbenix.ads.AdException;
import com.evbenix.ads.IAdLoadListener;
import com.evbenix.ads.MoreAdHelper;
import com.evbenix.ads.NativeAdPlacement;
import com.evbenix.ads.VFullScreenAdListener;
import com.evbenix.ads.formats.VNativeAd;
import com.evbenix.ads.internal.wall.WallFragment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host's part of the SDK on one screen: the ads of page 1 in an AdAutoView, the full-screen ad
 * of page 3 shown with MoreAdHelper, and the ad wall below.
 */
public class ExampleActivity extends FragmentActivity {
    static final int NATIVE_PAGE = 1;
    static final int FULL_SCREEN_PAGE = 3;

    AdAutoView adView;
    /**
     * Package-private so ExampleRun can read adTexts[0] to see that the page 1 ad has been
     * rendered.
     */
    final TextView[] adTexts = new TextView[3];
    /** What the app heard: load errors and the full-screen listener's calls. */
    final List<String> heard = new CopyOnWriteArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout texts = new LinearLayout(this);
        texts.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < adTexts.length; i++) {
            adTexts[i] = new TextView(this);
            texts.addView(adTexts[i]);
        }
        adView = new AdAutoView(this);
        adView.addView(texts);
        // Binds by array position: index 0 is the title, 1 the body and 2 the call-to-action. The
        // views were added to adView just before, so they sit inside it.
        adView.withTitleView(adTexts[0]).withBodyView(adTexts[1]).withCtaView(adTexts[2]);
        FrameLayout wall = new FrameLayout(this);
        // The frame needs an id because the fragment transaction at the end of onCreate adds
        // WallFragment by container id.
        wall.setId(View.generateViewId());
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(adView);
        // Height 0 with weight 1 gives the wall all the height left under the ad view.
        screen.addView(wall, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(screen);

        adView.setAdSize(320, 100);
        // Heard's own onAdLoaded is empty, so for page 1 only a failure is recorded.
        adView.loadAd(NATIVE_PAGE, new Heard("page " + NATIVE_PAGE));
        new NativeAdPlacement.Builder(this, FULL_SCREEN_PAGE)
                .withAdLoadListener(new Heard("page " + FULL_SCREEN_PAGE) {
                    @Override
                    public void onAdLoaded(List<VNativeAd> ads) {
                        // Takes the first ad only; the listener is attached before showAndRenderAd
                        // so that callbacks fired while the ad shows reach heard.
                        MoreAdHelper.setFullScreenAdListener(ads.get(0), fullScreenListener);
                        MoreAdHelper.showAndRenderAd(ExampleActivity.this, ads.get(0));
                    }
                }).build().loadAd();
        getSupportFragmentManager().beginTransaction().add(wall.getId(), new WallFragment()).commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adView.onResume();
    }

    /**
     * A field initializer, so it exists before onCreate runs and is ready when the page 3 listener
     * uses it.
     */
    private final VFullScreenAdListener fullScreenListener = new VFullScreenAdListener() {
        @Override
        public void onAdShown() {
            heard.add("onAdShown");
        }

        @Override
        public void onAdClicked() {
            heard.add("onAdClicked");
        }

        @Override
        public void onAdClosed() {
            heard.add("onAdClosed");
        }

        @Override
        public void onRewarded(Bundle data) {
            // Records amount, name and result from the reward bundle; an amount of 10 named coins
            // with a true result is stored as "onRewarded 10 coins, result true".
            heard.add("onRewarded " + data.getInt(REWARDED_BUNDLE_AMOUNT) + " " + data.getString(REWARDED_BUNDLE_NAME)
                    + ", result " + data.getBoolean(REWARDED_BUNDLE_RESULT));
        }
    };

    /**
     * Base load listener that tags each failure with its label; the page 3 listener subclasses it
     * and overrides only onAdLoaded.
     */
    private class Heard implements IAdLoadListener {
        private final String what;

        Heard(String what) {
            this.what = what;
        }

        @Override
        public void onError(AdException e) {
            heard.add(what + " failed: " + e.getMessage());
        }

        @Override
        public void onAdLoaded(List<VNativeAd> ads) {
        }
    }
}
