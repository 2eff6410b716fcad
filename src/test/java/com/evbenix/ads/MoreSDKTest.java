package com.evbenix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.evbenix.ads.cache.AdConfig;
import com.evbenix.ads.cache.AdManager;
import com.evbenix.ads.cache.TrackerManager;
import com.evbenix.ads.ext.AdNetworkManager;
import com.evbenix.ads.internal.track.business.AdInstallReceiver;
import com.evbenix.ads.internal.utils.ExecutorHolder;
import com.evbenix.ads.internal.utils.PrefsStore;
import com.virgo.vungle.VirgoExtVungle;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Starting the SDK and its extensions.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreSDKTest {
    private Application app;

    /**
     * A URL config without endpoints, so no policy fetch leaves the machine.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetAdManager(app);
        PrefsStore.getInstance(app).putString("cc_json", new JSONObject().put("urls", new JSONArray())
                .put("expireTime", System.currentTimeMillis() + 3600000).toString());
    }

    @After
    public void tearDown() {
        MoreSDK.setTracker(null);
    }

    /**
     * A new AdManager on this test's app, without a policy. Made directly, since getInstance would
     * wait for AdManager's lock while an earlier test's policy load holds it.
     */
    public static void resetAdManager(Context context) throws Exception {
        Constructor<AdManager> constructor = AdManager.class.getDeclaredConstructor(Context.class);
        constructor.setAccessible(true);
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance(context));
        Field policy = AdManager.class.getDeclaredField("policy");
        policy.setAccessible(true);
        policy.set(null, null);
    }

    /**
     * Idles the main looper until no task of the SDK's executor runs, so the loads a test started
     * (a policy fetch, a shown ad's reload) have landed before it goes on or stops its server.
     */
    public static void awaitExecutorIdle() throws InterruptedException {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) ExecutorHolder.getExecutor();
        long end = System.currentTimeMillis() + 10000;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.getActiveCount() > 0 && System.currentTimeMillis() < end);
        assertEquals(0, executor.getActiveCount());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initRunsEveryStep() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 42;
        final Map<String, String> heard = new HashMap<>();
        MoreSDK.setTracker(new Tracker() {
            @Override
            public void logBusinessAd(String category, Map<String, String> details) {
            }

            @Override
            public void logEvent(String event, Map<String, String> details) {
                heard.putAll(details);
            }
        });

        MoreSDK.init(app, "C7");

        assertSame(app, MoreSDK.getAppContext());
        assertEquals("C7", MoreSDK.getChannelId());
        // SdkInitializer installed the bundled default policy.
        Field policy = AdManager.class.getDeclaredField("policy");
        policy.setAccessible(true);
        assertEquals(1, ((AdConfig) policy.get(null)).getPolicies().get(0).getPageId());
        // The version check runs on the executor and stores the upgraded version code.
        long end = System.currentTimeMillis() + 5000;
        while (PrefsStore.getInstance(app).getInt("versionCode") != 42 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(42, PrefsStore.getInstance(app).getInt("versionCode"));
        // The absent extensions were skipped; the present one was created, initialised and registered.
        assertSame(app, VirgoExtVungle.created.context);
        assertSame(VirgoExtVungle.created, AdNetworkManager.INSTANCE.getAdNetworkAdapterCreator(VirgoExtVungle.SOURCE));
        // Init went on to the install receiver.
        boolean installReceiver = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            installReceiver |= wrapper.getBroadcastReceiver() instanceof AdInstallReceiver;
        }
        assertTrue(installReceiver);
        // The tracker given to setTracker hears events.
        TrackerManager.getInstance().logEvent("e", Collections.singletonMap("k", "v"));
        assertEquals("v", heard.get("k"));
    }

    @Test
    public void emptyChannelKeepsTheIdAndNatureFilterUsesB0() {
        MoreSDK.init(app, "C7");
        MoreSDK.deprecatedInit(app, "");
        assertEquals("C7", MoreSDK.getChannelId());
        MoreSDK.initNatureFilter(app);
        assertEquals("B0", MoreSDK.getChannelId());
    }
}
