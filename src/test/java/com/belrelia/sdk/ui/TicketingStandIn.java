/*
 * Shared scaffolding for the ticketing tests: one StandInServer per test class, a clean SDK state
 * before each test and a reset after it, and helpers that open the SDK's screens and act on them.
 * open builds the launcher from a link and next builds the screen the launcher started; signIn
 * completes a sign-in and passes its result back to that same launcher through the static field,
 * so the calls must come in that order within one test. waitFor and settle drive the paused main
 * looper while real time passes, so the server's threads and the app's delayed posts both make
 * progress. The @Before and @After methods clear the request log, sign out, reset the SDK's region
 * and init flag, and restore the start data.
 */
package com.belrelia.sdk.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrelia.sdk.core.AXSSDK;
import com.belrelia.sdk.core.managers.locale.LocalesRepository;
import com.belrelia.sdk.ui.content.auth.AXSSignInActivity;
import com.belravel.integrations.flashseats.sso.AXSExperienceLaunchActivity;
import com.belravel.nba.mobile.ScreenRun;
import com.selrorel.core.Core;
import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.PicassoProvider;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * Shared setup of the ticketing tests: the stand-in server on the start data (port 8089, where the
 * SDK's API host resources point), started before the app boots through its manifest (whose start
 * hook starts the SDK), and the SDK's screens opened as the app opens them: its yc:// URLs through
 * YCUrlResolver and the AXS launcher, the sign-in through the sign-in screen.
 */
public abstract class TicketingStandIn {

    @BeforeClass
    public static void startServer() throws Exception {
        // the port may still be held by another local run for a while
        for (int i = 0; ; i++) {
            try {
                StandInServer.start(8089, new File("src/test/resources/start-data"));
                return;
            } catch (java.net.BindException e) {
                // On the 121st failure the last BindException is thrown and the class's tests do
                // not run.
                if (i == 120) throw e;
                Thread.sleep(1000);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Before
    public void startProviders() {
        // The request log would otherwise keep the previous test's requests, and request() returns
        // the first match, which could be an earlier one.
        StandInServer.clearRequests();
        // the runtime starts the manifest's providers; Picasso takes its context from its own
        Robolectric.setupContentProvider(PicassoProvider.class);
        // and WorkManager's start-up initializer (the covid agreement saving runs on it)
        try {
            // initialize throws IllegalStateException once WorkManager is already set up, and that
            // case is ignored.
            WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().build());
        } catch (IllegalStateException alreadyStarted) {
            // started by an earlier test in this JVM
        }
        // Each test starts signed out, which openSignIn needs to get the sign-in screen from the
        // ticket link.
        AXSSDK.getUser().signOut();
        // the SDK's region from the phone's locale, as at a process start (its repository outlives the app in this JVM)
        AXSSDK.getLocales().setRegion(LocalesRepository.RegionData.Companion.fromLocale(Locale.getDefault()));
    }

    /**
     * Android starts the app once a process; Robolectric starts it again for the next test in this JVM, where the
     * fame SDK's Core (one init a process) would refuse the app's start
     */
    @After
    public void endProcess() throws Exception {
        Field initialized = Core.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        // The field is static, so the reflective set takes null as its target; clearing it lets
        // the next test's app start pass Core's one-init check.
        initialized.setBoolean(null, false);
    }

    /** a folder for a case's own data (TicketingData.use) */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void backToTheStartData() throws Exception {
        // This restarts the server on the start data even when the test used none of its own, so
        // no test depends on the one before it.
        TicketingData.restore();
    }

    static boolean shown(Activity screen, int id) {
        View view = screen.findViewById(id);
        // A view that was never inflated counts as not shown, so callers can poll with it before
        // the screen exists.
        return view != null && view.isShown();
    }

    /** the AXS launcher that opened the last screen (it takes the sign-in screen's result) */
    static Activity launcher;

    /** follows the app's yc:// URL to the screen the AXS launcher opens (the sign-in screen when asked for) */
    public static Activity open(String ycUrl) throws Exception {
        // Each open replaces the launcher, so a later signIn or next refers to the launcher of the
        // latest link.
        launcher = Robolectric.buildActivity(AXSExperienceLaunchActivity.class, ScreenRun.intentFor(ycUrl)).setup().get();
        // next takes the screen this launcher started, the sign-in screen when the link asks for
        // sign-in.
        return next();
    }

    /** the ticket link's sign-in screen (yc://feature/AXS_MY_EVENTS?logInToSSO=true, signed out) */
    static Activity openSignIn() throws Exception {
        Activity screen = open("yc://feature/AXS_MY_EVENTS?logInToSSO=true");
        // Throws when the user is still signed in or the link led elsewhere, and the message names
        // the screen actually opened.
        if (!(screen instanceof AXSSignInActivity)) throw new AssertionError("not the sign-in screen: " + screen);
        return screen;
    }

    /** signs the fan in on the ticket link's sign-in screen; returns the screen the launcher opens then (your tickets) */
    public static Activity signIn() throws Exception {
        Activity screen = openSignIn();
        type(screen, R.id.axsSignInEmail, "fan@example.com");
        type(screen, R.id.axsSignInPassword, "secret-1");
        screen.findViewById(R.id.axsSignInBtn).performClick();
        // The sign-in screen finishes itself on success; the authorized check after it tells a
        // refused sign-in from a closed screen and prints the screen's texts.
        waitFor(screen::isFinishing);
        if (!AXSSDK.getUser().isAuthorized()) throw new AssertionError("not signed in: " + texts(screen.getWindow().getDecorView()));
        // Robolectric does not deliver results between activities, so the sign-in result is
        // replayed to the launcher, which then starts the next screen.
        shadowOf(launcher).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return next();
    }

    /** the screen the launcher started last, set up */
    @SuppressWarnings("unchecked")
    private static Activity next() throws Exception {
        // getNextStartedActivity removes the intent it returns, so each call takes the next one
        // the launcher started.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        if (next == null) throw new AssertionError("the launcher opened nothing");
        // The class is loaded by the name in the intent's component, so whatever screen the
        // launcher chose is built with its own intent.
        Activity screen = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        settle(500);
        return screen;
    }

    static void type(Activity screen, int layout, String text) {
        ((TextInputLayout) screen.findViewById(layout)).getEditText().setText(text);
        // Runs the watchers' queued work, so buttons enabled by the typed text are up to date.
        ShadowLooper.idleMainLooper();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // Polls for at most 10 s of real time and returns quietly on timeout, so the caller's next
        // assertion is what fails.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // the clock moves on too, so frames (list layouts) and delayed posts run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives the server and the SDK's worker threads time to answer, while
            // idleFor moves the looper clock by the same 50 ms.
            Thread.sleep(50);
        }
        // A final idle runs anything the last round queued once the condition turned true.
        ShadowLooper.idleMainLooper();
    }

    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Waits in real time while the looper clock moves with it: settle(300) runs about six 50
        // ms rounds, so posts delayed up to about 300 ms have run.
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    public static StandInServer.Request request(String method, String path) {
        // Requests are matched in the order they were recorded, so the first matching one wins.
        for (StandInServer.Request r : StandInServer.requests()) {
            if (r.method.equals(method) && r.path.equals(path)) return r;
        }
        return null;
    }

    /**
     * Gathers the trimmed texts of shown TextViews depth first, in on-screen tree order; the tests
     * use it both for failure messages and for order checks.
     */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not shown is skipped with its whole subtree, so texts hidden on a screen
        // are never listed.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.toString().trim().length() > 0) texts.add(t.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    static View find(View view, Class<?> type) {
        // Returns the first view of the type found depth first, the root included, and does not
        // check visibility, unlike findText.
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static View findText(View view, String text) {
        // Matches by substring on shown TextViews only, so "4444" finds any visible text that
        // contains those digits.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** clicks the view or its nearest clickable parent */
    static void click(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // The loop above climbs from the view to the nearest parent with a click listener, so a
        // tap on a row's text reaches the row itself.
        view.performClick();
    }
}
