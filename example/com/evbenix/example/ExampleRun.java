/*
 * Drives the example end to end under Robolectric. A server is started from the stubs/standin/data
 * directory before the application, and the test waits for a fresh policy. It then opens
 * ExampleActivity and waits until the page 1 text, the closed full-screen ad and three wall rows
 * are all present. Next it prints the views, taps the ad view and prints the started intent's
 * data. Last, it advances the main looper past the flush interval and prints every event of each
 * report the server received. All waiting goes through await, which keeps running main-looper
 * tasks so callbacks posted from background threads are delivered.
 */
package com.evbenix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evbenix.ads.cache.AdManager;

import java.io.File;
import java.time.Duration;
import java.util.Iterator;
import java.util.function.BooleanSupplier;

import org.android.ads.R;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import standin.StandInServer;

/**
 * Runs the example app against the stand-in server and prints what it shows. The server is started
 * before Robolectric sets up the app, so the run keeps the JDK's TLS on both ends (Conscrypt off).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class, sdk = 35)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ExampleRun {
    /**
     * Static because the class-level start and stop methods share it.
     */
    private static StandInServer server;

    /** Up before the application starts the SDK. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer(new File("stubs/standin/data"), true);
        server.start(0, 443);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        // The application named in @Config, so MoreSDK.init has already run by the time this line
        // executes.
        Application app = RuntimeEnvironment.getApplication();
        // The SDK's first start fetches the URL config and the policy; the screen opens with them.
        await(() -> !AdManager.getInstance(app).getPolicy().isExpired());
        // setup() drives create, start and resume, so both loads and the wall fragment are started
        // here.
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        RecyclerView wall = activity.findViewById(R.id.ad_show);
        // A view holder at position 2 means at least three rows are laid out, which the print loop
        // below reads without null checks; onAdClosed means the full-screen ad was shown and
        // closed.
        await(() -> activity.adTexts[0].length() > 0 && activity.heard.contains("onAdClosed")
                && wall.findViewHolderForAdapterPosition(2) != null);

        System.out.println("AdAutoView shows: " + texts(activity.adTexts));
        System.out.println("app heard: " + activity.heard);
        System.out.println("wall (" + wall.getAdapter().getItemCount() + " ads), first rows:");
        for (int i = 0; i < 3; i++) {
            View row = wall.findViewHolderForAdapterPosition(i).itemView;
            System.out.println("  " + texts(row.findViewById(R.id.ad_title),
                    row.findViewById(R.id.ad_body), row.findViewById(R.id.ad_cta)));
        }
        // A tap on the shown ad is a click.
        activity.adView.performClick();
        // Null when the tap started no activity, and then printed as null.
        Intent opened = shadowOf(app).getNextStartedActivity();
        System.out.println("tap opened: " + (opened == null ? null : opened.getDataString()));
        // The SDK sends its events on its 30 s flush interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        await(() -> !server.reports().isEmpty());
        for (String report : server.reports()) {
            JSONObject body = new JSONObject(report);
            System.out.println("server got a report, its events (times left out):");
            // Each top-level key is a category; optJSONArray gives null for a value that is not an
            // array, and the loop condition then skips it.
            for (Iterator<String> names = body.keys(); names.hasNext(); ) {
                String category = names.next();
                JSONArray events = body.optJSONArray(category);
                for (int i = 0; events != null && i < events.length(); i++) {
                    JSONObject event = events.getJSONObject(i);
                    // Time fields are dropped so the printed events read the same on every run.
                    event.remove("time");
                    event.remove("clickTime");
                    event.remove("timeStamp");
                    System.out.println("  " + category + " " + event);
                }
            }
        }
    }

    /**
     * Adds " | " only once output is non-empty, so an empty first view adds no separator: texts ""
     * and "Body" give "Body".
     */
    private static String texts(TextView... views) {
        StringBuilder out = new StringBuilder();
        for (TextView view : views) {
            out.append(out.length() > 0 ? " | " : "").append(view.getText());
        }
        return out.toString();
    }

    /**
     * Polls for up to 30 s of wall-clock time. Each round checks the condition first, then runs
     * due main-looper tasks and sleeps 10 ms so background threads can progress. Past the deadline
     * it throws AssertionError.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the example timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
