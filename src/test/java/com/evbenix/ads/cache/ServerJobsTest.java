package com.evbenix.ads.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evbenix.ads.MoreSDK;
import com.evbenix.ads.Tracker;
import com.evbenix.ads.formats.VNativeAd;
import com.evbenix.ads.internal.helper.AdHelper;
import com.evbenix.ads.internal.server.rtb.RtbNativeAd;
import com.evbenix.ads.internal.utils.PrefsStore;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Offers (J11), RTB (J12) and event reporting (J10) against a server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    private HttpServer server;
    private String base;
    private final List<String> hits = new CopyOnWriteArrayList<>();
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private volatile String offers = "{}";
    private volatile int reportStatus = 200;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            byte[] reply = new byte[0];
            int code = 200;
            if (path.equals("/affGetAd") || path.equals("/rtbGetAd")) {
                bodies.add(new String(AdHelper.decompress(body), StandardCharsets.UTF_8));
                reply = AdHelper.compress(offers.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/affReport")) {
                reports.add(exchange.getRequestMethod() + " " + new String(AdHelper.decompress(body), StandardCharsets.UTF_8));
                code = reportStatus;
            } else if (!path.startsWith("/beacon/")) {
                code = 404;
            }
            hits.add(exchange.getRequestMethod() + " " + path);
            exchange.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        app = RuntimeEnvironment.getApplication();
        JSONArray urls = new JSONArray();
        for (String name : new String[]{"affGetPolicy", "affGetAd", "rtbGetAd", "affReport"}) {
            urls.put(new JSONObject().put("name", name).put("url", base + "/" + name));
        }
        PrefsStore.getInstance(app).putString("cc_json", new JSONObject().put("urls", urls)
                .put("expireTime", System.currentTimeMillis() + 3600000).toString());
        MoreSDK.init(app, "test");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void offersNotInstalledReachListener() throws Exception {
        offers = "{\"offers\":[{\"title\":\"Kept\",\"pkgName\":\"com.example.absent\",\"clickUrls\":["
                + "{\"clickUrl\":\"" + base + "/beacon/pre\",\"impressionUrl\":\"" + base + "/beacon/imp\",\"preClickable\":true},"
                + "{\"clickUrl\":\"" + base + "/land\"}]},"
                + "{\"title\":\"\",\"pkgName\":\"com.example.untitled\"},"
                + "{\"title\":\"Own app\",\"pkgName\":\"" + app.getPackageName() + "\"}]}";
        List<Object> result = load(new NativeAd2(app), 3);
        NativeAd2 ad = (NativeAd2) result.get(0);
        assertEquals(1, result.size());
        assertEquals("Kept", ad.getTitle());
        assertEquals(3, new JSONObject(bodies.get(0)).getInt("adCount"));

        // A PS show fires the impression URL; a click fires the pre-clickable URL and opens the other.
        VNativeAd shown = new VNativeAd.Builder().adSource(7).nativeAd(ad).build();
        AdHelper.reportImpression(shown, 0);
        AdHelper.reportClick(shown, 0);
        await(() -> hits.contains("GET /beacon/imp") && hits.contains("GET /beacon/pre"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(base + "/land", opened.getDataString());

        offers = "{\"offers\":[]}";
        assertEquals(Collections.singletonList("no fill"), load(new NativeAd2(app), 1));
    }

    @Test
    public void rtbAdFiresBeaconsAndOpensClickUrl() throws Exception {
        offers = "{\"offers\":[{\"title\":\"Rtb\",\"clickUrls\":[{\"clickUrl\":\"" + base + "/land-rtb\"}],"
                + "\"impressionUrls\":[\"" + base + "/beacon/rtb-imp\"],\"clickTrackers\":[\"" + base + "/beacon/rtb-click\"]}]}";
        RtbNativeAd ad = (RtbNativeAd) load(new RtbNativeAd(app), 1).get(0);
        assertEquals("Rtb", ad.getTitle());
        ad.reportImpressionDelayed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> hits.contains("GET /beacon/rtb-imp"));
        assertFalse(hits.contains("GET /beacon/rtb-click"));
        ad.handleClick();
        await(() -> hits.contains("GET /beacon/rtb-click"));
        assertEquals(base + "/land-rtb", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void businessEventsAreUploadedAndKeptOnFailure() throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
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
        // Starts from an empty queue on this app, whatever earlier tests left.
        uploader.init(app);
        uploader.store.deleteEvents(Long.MAX_VALUE, false);
        reportStatus = 500;
        logEvents(0, 30);
        await(() -> reports.size() == 1 && !uploader.flushing.get());
        assertEquals(30, uploader.store.countEvents(false));

        reportStatus = 200;
        logEvents(30, 60);
        await(() -> reports.size() == 2 && !uploader.flushing.get());
        assertEquals(0, uploader.store.countEvents(false));
        // The second upload carries the 30 kept events and the 30 new ones.
        String upload = reports.get(1);
        assertTrue(upload.startsWith("PUT "));
        assertEquals(60, new JSONObject(upload.substring(4)).getJSONArray("ad_action").length());
        assertEquals(60, heard.size());
    }

    private void logEvents(int from, int to) {
        long start = System.currentTimeMillis() - 60000;
        for (int i = from; i < to; i++) {
            // Distinct time stamps: the queue keeps one event per millisecond.
            Map<String, String> event = new HashMap<>();
            event.put("action", "1");
            event.put("timeStamp", String.valueOf(start + i));
            AdHelper.logBusinessEvent("ad_action", event);
        }
    }

    private static List<Object> load(Object ad, int count) throws Exception {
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
        if (ad instanceof NativeAd2) {
            ((NativeAd2) ad).setListener(listener);
            ((NativeAd2) ad).requestAds(count);
        } else {
            ((RtbNativeAd) ad).setListener(listener);
            ((RtbNativeAd) ad).loadAds();
        }
        await(() -> !result.isEmpty());
        return new ArrayList<>(result);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
