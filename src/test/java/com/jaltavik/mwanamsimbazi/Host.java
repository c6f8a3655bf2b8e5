/*
 * Shared setup for the Robolectric tests. One stub server starts when the class first loads, and
 * its base address is set as the msimbazi.server system property before any activity is built.
 * Before each test, start sets up the Picasso provider and replaces the server's articles; article
 * builds one article's JSON. get lets a test reach the server directly, as another user would.
 * waitFor lets background threads and main-looper messages run until a condition holds.
 */
package com.jaltavik.mwanamsimbazi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the tests share: the stub server (one for the run; the app is pointed at it through the
 * msimbazi.server setting), the providers Android would create, and waiting on the main looper.
 */
final class Host {
    static final StubServer server;

    static {
        try {
            // The server serves its stubs from this file, with port 0 passed as given.
            server = new StubServer(0, new File("stubs/articles.json"));
        } catch (Exception e) {
            // A failure here fails every test that touches Host, with the cause attached.
            throw new ExceptionInInitializerError(e);
        }
        // Set once, in the static block, so the address is in place before the first activity
        // reads it.
        System.setProperty("msimbazi.server", server.base());
    }

    /** Creates the manifest's providers and gives the server these articles and no comments. */
    static void start(JSONObject... articles) throws Exception {
        // Robolectric does not create manifest providers by itself, so Picasso's provider is set
        // up on every start.
        Robolectric.setupContentProvider(PicassoProvider.class);
        server.load(new JSONArray(articles));
    }

    /** An article whose fields are derived from its id; pubdate is minutesAgo before now. */
    static JSONObject article(String id, String title, String section, long minutesAgo, int views) throws Exception {
        // Formatted to the minute. For example, minutesAgo 90 gives the local time an hour and a
        // half back, so a test that checks ages must not straddle a minute boundary.
        String pubdate = new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date(System.currentTimeMillis() - minutesAgo * 60_000));
        return new JSONObject().put("id", id).put("author", "author " + id)
                .put("title", title + " sw").put("title_en", title)
                .put("content", "maudhui " + id).put("content_en", "content " + id)
                .put("section", section).put("imageLink", server.base() + "/img/" + id + ".jpg")
                .put("time", "12:00").put("pubdate", pubdate)
                .put("comment", "0").put("view", String.valueOf(views)).put("share", "0");
    }

    /** Sends a GET to the stub server, as another user of the app would, and answers the body. */
    static String get(String pathAndQuery) throws Exception {
        try (java.io.InputStream in = new java.net.URL(server.base() + pathAndQuery).openStream()) {
            // The body is decoded as UTF-8.
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 15 seconds with an AssertionError.
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Each round runs main-looper tasks due within 20 ms, then sleeps 20 ms of real time,
            // so both posted callbacks and background threads move forward.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private Host() {
    }
}
