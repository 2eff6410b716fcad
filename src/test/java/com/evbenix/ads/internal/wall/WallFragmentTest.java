/*
 * Runs WallFragment inside a FragmentActivity against a local HttpServer that serves the offers
 * URL named in a stored config. It checks the loading and error views, a click restyling a row, a
 * retry after a failed page, paging with repeats left out, and the stop at 100 rows. The server
 * inflates each request, records its adCount, and replies with 20 deflated offers whose numbering
 * moves on by 15 per successful reply; when status is not 200 it counts a failure and sends no
 * body. setUp stores the config before MoreSDK.init, so the loader asks this server. Because
 * replies arrive on the server's thread, tests poll with await, which also advances the main
 * looper.
 */
package com.evbenix.ads.internal.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbenix.ads.MoreSDK;
import com.evbenix.ads.formats.VNativeAdView;
import com.evbenix.ads.internal.utils.PrefsStore;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.android.ads.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The ad wall in a FragmentActivity, fed by an offer server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class WallFragmentTest {
    private HttpServer server;
    /**
     * The server thread writes adCounts, status and failures while the test thread reads them,
     * hence the concurrent list and the volatile fields.
     */
    private final List<Integer> adCounts = new CopyOnWriteArrayList<>();
    private volatile int status = 200;
    private volatile int failures;
    private String base;
    private Application app;
    private ActivityController<FragmentActivity> controller;
    private WallFragment fragment;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which base reads back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/offers", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            // The client sends its request as zlib-compressed JSON, so it is inflated before
            // adCount is read.
            String request = new String(new InflaterInputStream(new ByteArrayInputStream(body)).readAllBytes(),
                    StandardCharsets.UTF_8);
            byte[] reply = new byte[0];
            if (status != 200) {
                failures++;
            } else {
                // Reply n offers packages 15n .. 15n+19, so each batch repeats 5 of the one before.
                try {
                    // The first offer index comes from adCounts.size() before the add, so
                    // successive successful replies start at 0, 15, 30 and so on; failed requests
                    // are not counted and do not move it.
                    reply = deflate(offers(15 * adCounts.size()));
                    adCounts.add(new JSONObject(request).getInt("adCount"));
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
            // With HttpServer, a length of -1 means no response body, which the failing replies
            // use.
            exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        JSONArray urls = new JSONArray().put(new JSONObject().put("name", "affGetAd").put("url", base + "/offers"));
        // An expireTime one hour ahead keeps the stored config from counting as expired during the
        // test.
        PrefsStore.getInstance(app).putString("cc_json", new JSONObject().put("urls", urls)
                .put("expireTime", System.currentTimeMillis() + 3600000).toString());
        MoreSDK.init(app, "wall");
    }

    @After
    public void tearDown() throws Exception {
        // Destroying the fragment releases the shared loader; the instance is dropped as well, since
        // it keeps the context of this test's application.
        controller.destroy();
        server.stop(0);
        // Clearing the static instance means the next test builds a loader bound to its own
        // application.
        Field instance = AdWallLoader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void wallShowsBatchesWithoutRepeatsUpToHundredAndOpensClickedAd() throws Exception {
        openWall();
        // The loading view shows straight after the fragment is added, before any reply.
        assertEquals(View.VISIBLE, view(R.id.ad_loading).getVisibility());
        await(() -> row(0) != null);
        assertEquals(View.GONE, view(R.id.ad_loading).getVisibility());
        // One reply fills 20 rows.
        assertEquals(20, list().getAdapter().getItemCount());
        assertEquals("App 0", text(row(0), R.id.ad_title));
        assertEquals("Body 0", text(row(0), R.id.ad_body));
        assertEquals("Install", text(row(0), R.id.ad_cta));

        // A click reaches the loader through the ad and turns that row into the Open style.
        row(0).findViewById(R.id.ad_container).performClick();
        // The clicked row is rebound with item view type 101, the type the adapter gives it after
        // the click.
        await(() -> list().findViewHolderForAdapterPosition(0) != null
                && list().findViewHolderForAdapterPosition(0).getItemViewType() == 101);
        TextView cta = row(0).findViewById(R.id.ad_cta);
        assertEquals("Open", cta.getText().toString());
        assertEquals(app.getResources().getColor(R.color.install_not_press), cta.getCurrentTextColor());
        // Only the clicked row changes; its neighbour still shows Install.
        assertEquals("Install", text(row(1), R.id.ad_cta));

        // A page that fails is asked for again at the next scroll to the end.
        status = 500;
        list().smoothScrollToPosition(19);
        // Waiting for the server's failure count proves the next-page request went out and failed.
        await(() -> failures == 1);
        // The sleeps and idles let the failed reply be handled on the main looper while the server
        // still fails, before status goes back to 200.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        status = 200;
        // Scrolling back to the top makes the next scroll to the end a fresh request for the page
        // that failed.
        list().scrollToPosition(0);
        await(() -> row(0) != null);

        // Scrolling to the end asks for the next batch; repeated packages are left out, up to 100.
        int[] expected = {35, 50, 65, 80, 95, 100};
        for (int count : expected) {
            int last = list().getAdapter().getItemCount() - 1;
            list().smoothScrollToPosition(last);
            await(() -> list().getAdapter().getItemCount() == count);
        }
        // Row 34 is the last new offer of the second reply, so new offers are appended in order.
        list().scrollToPosition(34);
        await(() -> row(34) != null);
        assertEquals("App 34", text(row(34), R.id.ad_title));
        // A recycled row holds only the ad view of its last bind.
        int adViews = 0;
        // Counts the VNativeAdView children of a row that has been bound more than once while
        // scrolling.
        for (int i = 0; i < ((ViewGroup) row(34)).getChildCount(); i++) {
            adViews += ((ViewGroup) row(34)).getChildAt(i) instanceof VNativeAdView ? 1 : 0;
        }
        assertEquals(1, adViews);
        list().smoothScrollToPosition(99);
        await(() -> row(99) != null && list().getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        // At 100 no request goes out any more.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, adCounts.size());
        assertEquals(100, list().getAdapter().getItemCount());
        // Every request, including retries and later pages, asked for 20 ads.
        for (int adCount : adCounts) {
            assertEquals(20, adCount);
        }
    }

    @Test
    public void errorViewWithoutNetworkOrOnFailedLoadAndTapRetries() throws Exception {
        // Keeping the real network info lets it be restored for the retry.
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network the fragment shows the error view without sending a request.
        shadowOf(manager).setActiveNetworkInfo(null);
        openWall();
        assertEquals(View.VISIBLE, view(R.id.ad_error).getVisibility());
        assertEquals(View.GONE, view(R.id.ad_loading).getVisibility());

        shadowOf(manager).setActiveNetworkInfo(network);
        status = 500;
        // A tap on the error view retries: the error view hides and loading shows at once, before
        // any reply.
        view(R.id.ad_error).performClick();
        assertEquals(View.GONE, view(R.id.ad_error).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.ad_loading).getVisibility());
        // The 500 reply brings the error view back and hides loading.
        await(() -> view(R.id.ad_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.ad_loading).getVisibility());

        status = 200;
        // With the server healthy, the next tap fills the list and hides both views.
        view(R.id.ad_error).performClick();
        await(() -> row(0) != null);
        assertEquals(View.GONE, view(R.id.ad_error).getVisibility());
        assertEquals(View.GONE, view(R.id.ad_loading).getVisibility());
        assertEquals("App 0", text(row(0), R.id.ad_title));
    }

    private void openWall() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        fragment = new WallFragment();
        // commitNow attaches the fragment synchronously, so getView() works right after openWall.
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
    }

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    private RecyclerView list() {
        return (RecyclerView) view(R.id.ad_show);
    }

    /**
     * Returns null while the row is not laid out, which await polls for.
     */
    private View row(int position) {
        RecyclerView.ViewHolder holder = list().findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Builds 20 offers numbered from first; title, package and body all carry the number, so the
     * rows show which reply and index they came from.
     */
    private String offers(int first) throws JSONException {
        JSONArray offers = new JSONArray();
        for (int i = first; i < first + 20; i++) {
            offers.put(new JSONObject().put("title", "App " + i).put("pkgName", "com.example.wall" + i)
                    .put("appShortDesc", "Body " + i).put("iconUrl", base + "/icon.png").put("rating", 4));
        }
        return new JSONObject().put("offers", offers).toString();
    }

    /**
     * Fails after 30 seconds. Each round advances the main looper's clock by 100 ms, running due
     * tasks, and sleeps briefly so the server thread can answer.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    /**
     * Uses the same zlib format as the client's requests and AdHelper.decompress.
     */
    private static byte[] deflate(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(out)) {
            deflater.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }
}
