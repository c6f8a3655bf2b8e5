/*
 * Runs the whole app inside a Robolectric test. A StubServer answers on SERVER.home's port, the
 * manifest's content providers are created and the launcher activity is set up. The main looper is
 * then advanced in steps so that network callbacks can land. Afterwards the visible texts are
 * walked and the window is rendered, and the finally block stops the server whatever fails.
 */
package com.jaltavik.mwanamsimbazi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The start: runs the app as Android would on this machine's host, Robolectric. It starts the stub
 * server with stubs/articles.json where SERVER.home points (localhost:8080 unless -Dmsimbazi.server
 * says otherwise), launches the launcher activity, waits for the news feed, prints the texts on the
 * screen and draws the window into target/screen.png.
 * Run: mvn -q test -Dtest=AppRunner
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void run() throws Exception {
        // Only the port of SERVER.home is used here; a URL with no explicit port makes getPort
        // return -1.
        StubServer server = new StubServer(URI.create(SERVER.home).getPort(), new File("stubs/articles.json"));
        try {
            Context context = RuntimeEnvironment.getApplication();
            // Each provider declared in the manifest is built from its class name and created with
            // its ProviderInfo before the activity starts, so code that uses a provider at startup
            // finds it.
            for (ProviderInfo info : context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
            }
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // setup() drives the activity through create, start, post-create, resume and visible,
            // so the pager and its first page exist once this returns.
            Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class), launch).setup().get();
            // 150 rounds of 20 ms advance the paused main looper by about three seconds. The real
            // sleeps give Volley's background threads time to finish and post their results.
            for (int i = 0; i < 150; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
            print(root);
            // At least 1x1, because createBitmap rejects a zero width or height, e.g. when the
            // decor view was never laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The target directory must already exist, as it does in a Maven build, or opening the
            // file fails.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Window drawn to target/screen.png");
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        // isShown also checks the ancestors, so a hidden view is skipped together with its whole
        // subtree.
        if (!view.isShown()) {
            return;
        }
        // Text views with empty text print nothing. The walk is depth-first, so texts come out in
        // layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
