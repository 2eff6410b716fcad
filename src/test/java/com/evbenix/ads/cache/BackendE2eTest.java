/*
 * Runs the SDK's network paths against a local StandInServer that serves JSON reply files copied
 * into a temporary folder, so a test can rewrite a file to change what later requests get back.
 * setUp resets AdManager's static state by reflection, starts the server and MoreSDK, and blocks
 * until the server's policy is installed; tearDown removes the test tracker and empties the
 * request queue's cache. Blocking SDK calls run on their own thread through offMain, while await
 * keeps idling the Robolectric main looper, where Volley delivers replies, until a condition holds
 * or 15 seconds pass. load puts ServerNativeAd and RtbNativeAd behind one listener that collects
 * either ads or an error string.
 */
package com.evbenix.ads.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.evbenix.ads.AdException;
import com.evbenix.ads.IAdLoadListener;
import com.evbenix.ads.MoreSDK;
import com.evbenix.ads.NativeAdPlacement;
import com.evbenix.ads.Tracker;
import com.evbenix.ads.formats.VNativeAd;
import com.evbenix.ads.internal.helper.AdHelper;
import com.evbenix.ads.internal.server.rtb.RtbNativeAd;
import com.evbenix.ads.internal.utils.PrefsStore;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The network calls end to end against the stand-in backend: the URL config over HTTPS from
 * base.sdk.example, the policy, offers, RTB, event reports and a page of PS and RTB ads with the PS
 * ad's tracking. Every test starts like an app: MoreSDK.init, which fetches the config and the
 * policy.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendE2eTest {
    /**
     * TemporaryFolder gives each test its own directory and deletes it afterwards, so reply files
     * edited by one test never reach the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Folder the server reads its replies from; tests write into it to change what later requests
     * return.
     */
    private File data;
    private StandInServer server;
    private String base;
    private Application app;

    @Before
    public void setUp() throws Exception {
        data = folder.newFolder();
        // The resources are copied, not served in place, because tests overwrite these files.
        for (String name : new String[]{"updateurls.json", "policy.json", "offers.json", "rtb.json"}) {
            Files.copy(new File("src/test/resources/standin", name).toPath(), new File(data, name).toPath());
        }
        server = new StandInServer(data, false);
        // Port 0 lets the system pick a free port, so base changes from test to test.
        server.start(0, 443);
        base = server.base();
        // Nulls AdManager's static instance and policy fields so init below builds a fresh manager
        // instead of reusing one bound to an earlier test's server.
        for (String name : new String[]{"instance", "policy"}) {
            Field field = AdManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        MoreSDK.init(app, "e2e");
        // Waits for the policy load init started (or makes it), so the tests begin from a started SDK.
        offMain(() -> {
            AdManager.getInstance(app).loadPolicySync();
            return null;
        });
        // Fails setup unless the policy from the copied policy.json, code 3, is in place, so each
        // test starts from the server's policy.
        assertEquals(3, AdManager.getInstance(app).getPolicyCode());
    }

    /** The config reply stays in the queue's disk cache for its ttl; the next test's server has another port. */
    @After
    public void tearDown() {
        // Drops the Tracker the events test installs, so later tests do not log into its list.
        MoreSDK.setTracker(null);
        server.stop();
        AdHelper.getRequestQueue().getCache().clear();
    }

    @Test
    public void expiredUrlConfigIsFetchedOverHttpsOnceThenCached() throws Exception {
        // Seeds a stored config whose expireTime is one millisecond in the past and whose affGetAd
        // points at /old, forcing UrlProvider to fetch a new one.
        JSONArray urls = new JSONArray().put(new JSONObject().put("name", "affGetAd").put("url", base + "/old"));
        PrefsStore.getInstance(app).putString("cc_json", new JSONObject().put("urls", urls)
                .put("expireTime", System.currentTimeMillis() - 1).toString());
        // With the queue cache and hit list emptied, the fetch below must go to the server and is
        // the only hit recorded.
        AdHelper.getRequestQueue().getCache().clear();
        server.hits().clear();

        // Getting /offers instead of /old shows the fetched config replaced the expired one.
        assertEquals(base + "/offers", offMain(() -> UrlProvider.getInstance().getUrl("affGetAd")));
        assertEquals(base + "/report", offMain(() -> UrlProvider.getInstance().getUrl("affReport")));
        // Exactly one POST for two lookups: the second name is answered from the config already
        // fetched.
        assertEquals(Collections.singletonList("POST /updateurls"), server.hits());
        // The fetched config was saved with an expireTime in the future.
        assertFalse(ConfigCache.loadCachedConfig().isExpired());
    }

    @Test
    public void refreshedPolicyIsInstalledSavedAndAnnounced() throws Exception {
        // A thread-safe list, since the listener can be called on another thread while the test
        // thread polls it.
        List<AdConfig> heard = new CopyOnWriteArrayList<>();
        AdManager manager = AdManager.getInstance(app);
        manager.addListener(heard::add);
        server.hits().clear();

        manager.refreshPolicy();
        // Waits for both the announcement and the saved JSON, since either can come first.
        await(() -> !heard.isEmpty() && !PrefsStore.getInstance(app).getString("ad_policy_json", "").isEmpty());
        assertEquals(Collections.singletonList("POST /policy"), server.hits());
        assertEquals(3, heard.get(0).getPolicyId());
        assertEquals("ca-app-pub-e2e~1", manager.getAdmobAppId());
        // Slot 1 of the refreshed policy lists source 7 first and placement rtb-1 second.
        List<AdRequest2.Builder> sources = manager.getSlot(1).getAds();
        assertEquals(7, sources.get(0).getAdSource());
        assertEquals("rtb-1", sources.get(1).getPlacementId());
        // Parsing the saved JSON back gives the same policy id, so what was stored is the
        // refreshed policy.
        assertEquals(3, PolicyFetcher.parsePolicy(PrefsStore.getInstance(app).getString("ad_policy_json", "")).getPolicyId());
    }

    @Test
    public void offersOfInstalledAppsOrWithoutTitleAreDroppedAndNoneIsNoFill() throws Exception {
        // Registers com.sample.skynotes as installed in the shadow package manager so its offer is
        // filtered out.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.sample.skynotes";
        shadowOf(app.getPackageManager()).installPackage(installed);

        // Asks for three offers and gets one back, Metro Maps.
        List<Object> loaded = load(new ServerNativeAd(app), 3);
        assertEquals(1, loaded.size());
        assertEquals("Metro Maps", ((ServerNativeAd) loaded.get(0)).getTitle());

        // The next request reads the rewritten file, and an empty offers list reaches the listener
        // as the error string "no fill".
        Files.write(new File(data, "offers.json").toPath(), "{\"offers\":[]}".getBytes());
        assertEquals(Collections.singletonList("no fill"), load(new ServerNativeAd(app), 1));
    }

    @Test
    public void rtbAdLoadsAndItsBeaconsReachTheServer() throws Exception {
        // The count is used only for ServerNativeAd; RtbNativeAd loads through loadAds without
        // one.
        RtbNativeAd ad = (RtbNativeAd) load(new RtbNativeAd(app), 1).get(0);
        assertEquals("Cloud Photo", ad.getTitle());
        assertEquals(base + "/img/rtb-icon.png", ad.getIconUrl());

        ad.reportImpressionDelayed();
        // Moving the main looper's clock forward one second runs the delayed impression report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> server.hits().contains("GET /beacon/rtb-imp"));
        // The impression alone sends no click beacon.
        assertFalse(server.hits().contains("GET /beacon/rtb-click"));
        ad.handleClick();
        await(() -> server.hits().contains("GET /beacon/rtb-click"));
        // Handling the click also starts an activity whose data is the ad's click URL.
        assertEquals(base + "/click/rtb", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void eventsAreKeptWhileTheServerIsDownAndDeletedAfterUpload() throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
        // The Tracker records one category per business event, so the test can count what was
        // logged.
        MoreSDK.setTracker(new Tracker() {
            @Override
            public void logBusinessAd(String category, Map<String, String> details) {
                heard.add(category);
            }

            @Override
            public void logEvent(String event, Map<String, String> details) {
            }
        });
        EventUploader uploader = EventUploader.getInstance();
        uploader.init(app);
        // Starts from an empty store so the counts below hold only this test's events.
        uploader.store.deleteEvents(Long.MAX_VALUE, false);
        // Takes the port after the last colon of base, e.g. 51234 from a base ending in :51234, so
        // the restarted server answers where the uploader already sends.
        int port = Integer.parseInt(base.substring(base.lastIndexOf(':') + 1));
        // With the server down, uploads fail and the events stay stored.
        server.stop();

        logEvents(0, 30);
        CountDownLatch logged = new CountDownLatch(1);
        // logThread runs its posts in order, so once this countdown runs, all 30 events posted
        // before it have been handled.
        uploader.logThread.post(logged::countDown);
        logged.await();
        // Then waits for the failed flush to end before counting what is stored.
        await(() -> !uploader.flushing.get());
        assertEquals(30, uploader.store.countEvents(false));

        server = new StandInServer(data, false);
        server.start(port, -1);
        // The next 30 events trigger an upload that carries all 60 in a single PUT.
        logEvents(30, 60);
        await(() -> server.reports().size() == 1 && !uploader.flushing.get());
        assertEquals(0, uploader.store.countEvents(false));
        assertEquals(Collections.singletonList("PUT /report"), server.hits());
        // The one report holds both batches, those logged while the server was down and those
        // after.
        assertEquals(60, new JSONObject(server.reports().get(0)).getJSONArray("ad_action").length());
        // The Tracker heard every event, including those logged while uploads were failing.
        assertEquals(60, heard.size());
    }

    @Test
    public void pageOfPsAndRtbSourcesLoadsAdsFromTheServer() throws Exception {
        List<VNativeAd> ads = new CopyOnWriteArrayList<>();
        // Placement for page 1 expecting two ads; throwing in onError turns a reported load error
        // into a test failure.
        new NativeAdPlacement.Builder(app, 1).withExpectedCount(2).withAdLoadListener(new IAdLoadListener() {
            @Override
            public void onError(AdException e) {
                throw new AssertionError(e);
            }

            @Override
            public void onAdLoaded(List<VNativeAd> loaded) {
                ads.addAll(loaded);
            }
        }).build().loadAd(app);
        await(() -> !ads.isEmpty());

        // The first ad comes from source 7 (placement ps-1), the second from source 23 on page 1,
        // with icon and image served by the test server.
        assertEquals(2, ads.size());
        assertEquals(7, ads.get(0).getAdSource());
        assertEquals("Sky Notes", ads.get(0).getTitle());
        assertEquals("ps-1", ads.get(0).getPlacementId());
        assertEquals(23, ads.get(1).getAdSource());
        assertEquals("Cloud Photo", ads.get(1).getTitle());
        assertEquals(1, ads.get(1).getPageId());
        assertEquals(base + "/img/rtb-icon.png", ads.get(1).getIcon().toString());
        assertEquals(base + "/img/rtb-banner.png", ads.get(1).getImage().toString());

        // Shown, the PS ad fires its impression URL; clicked, its pre-clickable URL, and opens the other.
        ads.get(0).onImpression();
        ads.get(0).onClick();
        // containsAll lets the two beacons arrive in either order.
        await(() -> server.hits().containsAll(Arrays.asList("GET /beacon/imp", "GET /beacon/pre")));
        assertEquals(base + "/click/1", shadowOf(app).getNextStartedActivity().getDataString());
    }

    private static void logEvents(int from, int to) {
        // Timestamps start a minute back; the first batch (i 0 to 29) gets start to start+14 and
        // the second (i 30 to 59) start+15 to start+29, so the batches never share a millisecond.
        long start = System.currentTimeMillis() - 60000;
        for (int i = from; i < to; i++) {
            Map<String, String> event = new HashMap<>();
            event.put("action", "1");
            // Two events a millisecond, and both are kept.
            event.put("timeStamp", String.valueOf(start + i / 2));
            // Goes through TrackerManager, which the events test shows feeds both the uploader's
            // store and the Tracker it installs.
            TrackerManager.getInstance().logBusinessAd("ad_action", event);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Object> load(Object ad, int count) throws Exception {
        // Holds either the loaded ads or error strings; callers tell them apart by type.
        List<Object> result = new CopyOnWriteArrayList<>();
        AdLoadListener<Object> listener = new AdLoadListener<Object>() {
            @Override
            public void onError(String error) {
                result.add(error);
            }

            @Override
            public void onAdsLoaded(List<Object> ads) {
                result.addAll(ads);
            }
        };
        if (ad instanceof ServerNativeAd) {
            ((ServerNativeAd) ad).setListener(listener);
            ((ServerNativeAd) ad).requestAds(count);
        } else {
            ((RtbNativeAd) ad).setListener(listener);
            ((RtbNativeAd) ad).loadAds();
        }
        // Returns a copy as soon as the first callback adds anything.
        await(() -> !result.isEmpty());
        return new ArrayList<>(result);
    }

    /** Runs blocking SDK work on another thread while the main looper, where Volley answers, is idled. */
    private static <T> T offMain(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        // Polls through await instead of blocking in get, because the work can finish only when
        // the test thread keeps idling the main looper.
        await(task::isDone);
        // The task is done here, so get does not wait; a failure in the work is rethrown wrapped
        // in ExecutionException.
        return task.get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Each wait has its own 15-second deadline and fails with "timed out" when it passes.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs what is queued on the main looper, such as Volley replies, then sleeps so
            // worker threads can progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
