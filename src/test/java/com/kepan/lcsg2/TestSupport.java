package com.kepan.lcsg2;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.kepan.stub.StubServer;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the stand-in server on loopback, waiting for its answers, and what a screen shows. */
public final class TestSupport {
    /**
     * Static, so it holds for the whole JVM and not for each test.
     */
    private static boolean started;

    /** Starts the stand-in server once per test JVM; its start points both API settings at it. */
    public static void startServer() throws Exception {
        if (!started) {
            // Port 0 lets the system choose a free port.
            StubServer.start(0);
            started = true;
        }
    }

    /** Runs the main looper until the condition holds: answers come back from OkHttp's threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 s, so a missing answer fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            // Idling runs callbacks that OkHttp's threads posted to the main looper. The sleep
            // gives those threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The visible views of a screen, one a line: texts, and the page a WebView shows. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        dump(activity.getWindow().getDecorView(), "  ", out);
        return out.toString();
    }

    private static void dump(View view, String indent, StringBuilder out) {
        // Hidden views are skipped, and so are all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id get an empty name.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof WebView) {
            out.append(indent).append("WebView ").append(name).append(": ")
                    .append(shadowOf((WebView) view).getLastLoadedUrl()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append(name).append(": ").append(((TextView) view).getText()).append('\n');
        } else if (!name.isEmpty() && !(view instanceof ViewGroup)) {
            out.append(indent).append(view.getClass().getSimpleName()).append(' ').append(name).append('\n');
        }
        // Children keep the same indent, so the output is a flat list.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent, out);
            }
        }
    }
}
