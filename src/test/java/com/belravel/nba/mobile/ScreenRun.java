package com.belravel.nba.mobile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.start.StartApp;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.List;

import standin.StandInServer;

/**
 * Opens the app's screens as the start command does: the stand-in server answers from the start data
 * (port 8089, where the app's server URLs point) and a yc:// URL goes through the app's YCUrlResolver.
 */
public final class ScreenRun {

    private ScreenRun() {
    }

    /** the stand-in server for a test class: {@code @ClassRule public static final ExternalResource SERVER = ScreenRun.SERVER;} */
    public static final ExternalResource SERVER = new ExternalResource() {
        @Override
        protected void before() throws IOException {
            // Used as a class rule, this runs once before the class's tests, so the server is up
            // for all of them.
            startServer();
        }

        @Override
        protected void after() {
            stopServer();
        }
    };

    public static void startServer() throws IOException {
        // The directory path is relative, so it resolves against the working directory the tests
        // run in.
        StandInServer.start(8089, new File("src/test/resources/start-data"));
    }

    public static void stopServer() {
        StandInServer.stop();
    }

    /** the Intent that the app makes for the URL */
    public static Intent intentFor(String ycUrl) {
        Intent intent = YCUrlResolver.get().resolveUrl(ycUrl, RuntimeEnvironment.getApplication(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        // A null intent, or one without a component, means the URL names no explicit screen;
        // failing here names the URL instead of failing later.
        if (intent == null || intent.getComponent() == null) {
            throw new AssertionError("no screen for " + ycUrl);
        }
        return intent;
    }

    /** opens the screen of the URL and waits until it shows the text */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(String ycUrl, String text) throws Exception {
        Intent intent = intentFor(ycUrl);
        // The class comes from the resolved intent. Because the cast is unchecked, a caller
        // expecting the wrong activity type gets a ClassCastException at its own assignment.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        waitForText(activity, text);
        return activity;
    }

    /** runs the main looper until the activity shows the text (10 s at most) */
    public static void waitForText(Activity activity, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // The text is checked before idling, so text already shown returns at once; the deadline
        // counts wall-clock time, not looper time.
        while (!texts(activity).contains(text)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("\"" + text + "\" not shown; the screen shows " + texts(activity));
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** runs the main looper for a while */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // One last idle after the deadline runs work posted during the final sleep, so settle(0)
        // still idles once.
        ShadowLooper.idleMainLooper();
    }

    /** the activity that the app started last (null when none) */
    public static Intent nextStarted() {
        // Each call takes the next recorded start off the application shadow's queue, so repeated
        // calls return later starts and then null.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** clicks the shown view with the text */
    public static void click(Activity activity, String text) {
        View view = StartApp.find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("\"" + text + "\" not shown; the screen shows " + texts(activity));
        }
        // the text's row or tab, where the text itself takes no clicks
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        // If no ancestor is clickable, the loop stops at the root view and that view is clicked.
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** the visible texts of the activity's window */
    public static List<String> texts(Activity activity) {
        return StartApp.visibleTexts(activity.getWindow().getDecorView());
    }
}
