/*
 * Tests how AdManager installs, announces, saves and keeps ad policies fetched from a JDK
 * HttpServer on 127.0.0.1. The /policy context inflates each posted body into bodies and answers
 * with the deflated text in reply, which a test may replace before starting a fetch. setUp resets
 * AdManager through MoreSDKTest and stores a URL config whose affGetPolicy points at that server;
 * tests then start loads with MoreSDK.init and wait with await, which idles the main looper where
 * Volley answers. tearDown waits for the SDK executor to go idle before stopping the server.
 */
package com.evbenix.ads.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evbenix.ads.ClientInfoCallBack;
import com.evbenix.ads.MoreSDK;
import com.evbenix.ads.MoreSDKTest;
import com.evbenix.ads.internal.utils.PrefsStore;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * The ad policy's rules, with a policy server on 127.0.0.1; the fetch itself is in BackendE2eTest.
 */
@RunWith(RobolectricTestRunner.class)
public class PolicyTest {
    private HttpServer server;
    private String policyUrl;
    // No cacheTTL: the policy is installed all the same.
    private volatile String reply = "{\"status\":1,\"ttl\":2,\"policyId\":7,"
            + "\"ru\":{\"167,168\":{\"aid\":\"a\"}},"
            + "\"policy\":[{\"pageId\":5,\"enable\":true,\"ads\":[{\"adSource\":7}]}]}";
    /**
     * Inflated request bodies in arrival order, added from the server's handler thread.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/policy", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            // The posted body arrives zlib-compressed, and the reply below is compressed the same
            // way.
            bodies.add(new String(new InflaterInputStream(new ByteArrayInputStream(body)).readAllBytes(), UTF_8));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(out)) {
                deflater.write(reply.getBytes(UTF_8));
            }
            // The declared length is that of the compressed bytes.
            exchange.sendResponseHeaders(200, out.size());
            exchange.getResponseBody().write(out.toByteArray());
            exchange.close();
        });
        server.start();
        policyUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/policy";
        app = RuntimeEnvironment.getApplication();
        MoreSDKTest.resetAdManager(app);
        JSONArray urls = new JSONArray().put(new JSONObject().put("name", "affGetPolicy").put("url", policyUrl));
        // An expireTime an hour ahead keeps this config current, so policy requests go to the
        // local server.
        PrefsStore.getInstance(app).putString("cc_json",
                new JSONObject().put("urls", urls).put("expireTime", System.currentTimeMillis() + 3600000).toString());
    }

    @After
    public void tearDown() throws Exception {
        // Lets the policy loads this test started, queued ones included, finish before their
        // server goes; a reply left for the next test's main looper would never be delivered.
        MoreSDKTest.awaitExecutorIdle();
        server.stop(0);
        // Removes the client info callback the first test installs.
        MoreSDK.setClientInfoCallBack(null);
    }

    /** Volley answers on the main looper, so it is idled while waiting. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Stops at the 10-second deadline without failing; the assertTrue after the loop reports a
        // condition still false.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Runs blocking work on a new thread and waits for it to end while idling the main looper,
     * where that work's reply is delivered.
     */
    private static void awaitOffMain(Runnable work) throws InterruptedException {
        Thread thread = new Thread(work);
        thread.start();
        await(() -> !thread.isAlive());
    }

    private AdConfig saved() {
        // The policy as saved in prefs, parsed back, so tests see what was stored rather than what
        // is installed.
        return PolicyFetcher.parsePolicy(PrefsStore.getInstance(app).getString("ad_policy_json", ""));
    }

    @Test
    public void firstRunGetsDefaultThenFetchedPolicyWithItsMapAndFallbackSlot() throws Exception {
        final List<Integer> announced = new CopyOnWriteArrayList<>();
        AdManager manager = AdManager.getInstance(app);
        // Records the first page id of each announced policy.
        manager.addListener(policy -> announced.add(policy.getPolicies().get(0).getPageId()));
        // Extra info {"k":"v"} that the posted body must carry.
        MoreSDK.setClientInfoCallBack(new ClientInfoCallBack() {
            @Override
            public JSONObject getExtraInfo() {
                return new JSONObject(Collections.singletonMap("k", "v"));
            }
        });

        MoreSDK.init(app, "t");

        // 7 is the policyId in reply, so this waits for the fetched policy to be saved.
        await(() -> saved().getPolicyId() == 7);
        // The bundled default (page 1) came first, then the fetched policy (page 5).
        assertEquals("[1, 5]", announced.toString());
        assertTrue(manager.getPolicyMap().containsKey("AB"));
        // A page the policy does not list is disabled and has no sources.
        AdRequest2 unknown = manager.getSlot(1);
        assertFalse(unknown.isEnable());
        assertTrue(unknown.getAds().isEmpty());
        // The fallback slot still has a refresh interval, 45.
        assertEquals(45, unknown.getAdRefreshInterval());
        // The posted body carries the app's extra info.
        JSONObject params = new JSONObject(bodies.get(0)).getJSONObject("clientParams");
        assertEquals("v", params.getJSONObject("extraInfo").getString("k"));
    }

    @Test
    public void invalidReplyKeepsTheCurrentPolicy() throws Exception {
        // A status of 0, with policy id 9 and page 9, none of which may be installed.
        reply = "{\"status\":0,\"policyId\":9,\"ttl\":2,\"cacheTTL\":{\"7\":30},\"policy\":[{\"pageId\":9,\"enable\":true}]}";
        MoreSDK.init(app, "t");
        // Waits for the fetch init starts to reach the server.
        await(() -> bodies.size() >= 1);
        final AdManager manager = AdManager.getInstance(app);
        // Waits for the fetch init started, then fetches once more.
        awaitOffMain(manager::loadPolicySync);

        // At least two bodies: the fetch from init and the one from loadPolicySync.
        assertTrue(bodies.size() >= 2);
        // The manager keeps the bundled default: code 0, slot 1 enabled, and the saved copy still
        // lists page 1, not 9.
        assertEquals(0, manager.getPolicyCode());
        assertTrue(manager.getSlot(1).isEnable());
        assertEquals(1, saved().getPolicies().get(0).getPageId());
    }
}
