/*
 * Drives the app like a device session from a single JUnit test. The class setup starts the local
 * server on the start.data folder. The test then prepares process-level state, optionally signs
 * in, opens the launcher or the resolved URL's activity, replays the start.tap steps, draws a PNG
 * and prints each window's texts. Open activities live on the SCREENS stack: open pushes them and
 * follow pops finished ones, so follow must run after every step that may open or close a screen.
 * Every lookup goes through shown, a depth-first search of visible views, and windows are tried
 * from the topmost dialog down to the activity.
 */
package com.belravel.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import androidx.startup.InitializationProvider;

import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;


/**
 * The program's start (README): starts the stand-in server on the data folder given by
 * -Dstart.data=DIR (port 8089, where the app's server URLs point), boots the app through its
 * manifest (SabresApplication), opens the launcher activity, or the screen that the app's
 * YCUrlResolver gives for -Dstart.url=yc://..., lets it load (-Dstart.wait seconds, default 10),
 * then prints the visible texts of the screen on top, and of the dialogs shown over it, and writes a PNG of them
 * (-Dstart.png, default target/start/screen.png). -Dstart.tap=TEXT;TEXT... taps the shown views with these texts in turn
 * (a dialog's first; an icon by its description) and follows the screens they open, or back to the screen below one
 * that closes (which gets its result); an entry HINT=TEXT types the text into the shown field with that hint, =TEXT
 * into the first shown empty field, ^ swipes the shown view that scrolls (a dialog's first) to its end. With
 * -Dstart.signin=EMAIL:PASSWORD the member signs in (the account manager against the sign-in server) before the screen
 * opens.
 *
 *   mvn -o test -Dtest=StartApp -Dstart.data=src/test/resources/start-data [-Dstart.url=yc://feature/ROSTER] [-Dstart.png=FILE]
 *
 * A plain test run (no start.data) skips it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    static final int PORT = 8089;
    static final String SERVER = "standin.StandInServer";
    /** the screens opened, the top one first */
    private static final Deque<ActivityController<? extends Activity>> SCREENS = new ArrayDeque<>();

    @BeforeClass
    public static void startServer() throws Exception {
        String data = System.getProperty("start.data");
        // only the start command runs this (a plain test run skips it)
        Assume.assumeTrue("start.data not given", data != null && !data.isEmpty());
        File dir = new File(data);
        // A path that is missing or is a file fails at once, naming the absolute path.
        if (!dir.isDirectory()) {
            throw new IllegalArgumentException("start.data is not a folder: " + dir.getAbsolutePath());
        }
        // stubs/standin/StandInServer (a source root of the build)
        Class.forName(SERVER).getMethod("start", int.class, File.class).invoke(null, PORT, dir);
    }

    @AfterClass
    public static void stopServer() {
        // Checks the same property as startServer because JUnit still runs this after the
        // assumption skips the class.
        if (System.getProperty("start.data") != null) {
            try {
                // Any reflective failure is swallowed, including an exception thrown inside stop,
                // which arrives wrapped as InvocationTargetException.
                Class.forName(SERVER).getMethod("stop").invoke(null);
            } catch (ReflectiveOperationException e) {
                // not started
            }
        }
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // what Android does at a process start and Robolectric doesn't: the process is named after the package (the
        // manifest sets no android:process; WorkManager runs work only in the main process), the manifest's start-up
        // provider runs (WorkManager, process lifecycle), and the network (Wi-Fi) is validated (WorkManager's CONNECTED)
        context.getApplicationInfo().processName = context.getPackageName();
        Robolectric.setupContentProvider(InitializationProvider.class);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Shadows.shadowOf(online).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The validated Wi-Fi capabilities are attached to the network Robolectric reports as
        // active.
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        String signin = System.getProperty("start.signin", "").trim();
        if (!signin.isEmpty()) {
            // The part before the first colon is the email and the rest is the password, so the
            // password may itself contain colons; a value with no colon makes substring throw.
            signIn(signin.substring(0, signin.indexOf(':')), signin.substring(signin.indexOf(':') + 1));
        }
        String url = System.getProperty("start.url", "").trim();
        Intent intent;
        if (url.isEmpty()) {
            // With no start.url, the launcher activity opens as a tap on the app icon would open
            // it.
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) {
                throw new IllegalStateException("The manifest has no launcher activity");
            }
        } else {
            // the URL is followed from the launcher activity, as a link tapped in the app: the home activity
            // registers the integrations' resolvers (IntegrationInitializer) when it starts
            Activity home = open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
            // Each getNextStartedActivity call removes one recorded start, so this drains them and
            // follow later sees only the URL's screens.
            while (Shadows.shadowOf(home.getApplication()).getNextStartedActivity() != null) {
                // the screens home opened itself (onboarding) are not the URL's
            }
            // The resolved intent is opened below through open, which puts its controller on
            // SCREENS.
            intent = YCUrlResolver.get().resolveUrl(url, home, URLResolver.LaunchType.DO_NOT_LAUNCH);
            // A null intent, or one without a component, leaves no activity class to build.
            if (intent == null || intent.getComponent() == null) {
                throw new IllegalStateException("YCUrlResolver gives no screen for " + url);
            }
        }
        // Fractional seconds are allowed: start.wait=2.5 gives 2500 ms, and the same wait applies
        // to every step.
        long waitMillis = (long) (Double.parseDouble(System.getProperty("start.wait", "10")) * 1000);

        // follow lets the first screen load, then moves on to any screens it opened by itself.
        Activity top = follow(open(intent), waitMillis);
        // -Dstart.tap=TEXT;TEXT...: taps the shown views with these texts in turn (a dialog's first), as a user would;
        // HINT=TEXT types the text into the shown field with that hint, =TEXT into the first shown empty field; ^ swipes
        // the shown view that scrolls to its end
        for (String text : System.getProperty("start.tap", "").split(";")) {
            // An entry containing '=' is a typing step: the hint is the trimmed part before the
            // first '=', and the text after it is kept untrimmed, so "=abc" types abc into the
            // first empty field.
            if (text.contains("=")) {
                type(windowsOf(top), text.substring(0, text.indexOf('=')).trim(), text.substring(text.indexOf('=') + 1));
                top = follow(top, waitMillis);
            } else if (text.trim().equals("^")) {
                swipe(windowsOf(top));
                top = follow(top, waitMillis);
            } else if (!text.trim().isEmpty()) {
                // Blank entries are skipped, including the single empty string that splitting an
                // empty start.tap yields.
                tap(windowsOf(top), text.trim());
                top = follow(top, waitMillis);
            }
        }

        // The windows are taken again after the last step, since taps can open or close dialogs.
        List<View> windows = windowsOf(top);
        PrintStream out = System.out;
        // drawn first: drawing runs the pending layout and bindings, so the texts are those of the PNG
        File png = new File(System.getProperty("start.png", "target/start/screen.png"));
        writePng(windows, png);
        out.println("== Screen: " + top.getClass().getName());
        for (View window : windows) {
            // This is a reference comparison; only the activity's own window, which is always
            // first, prints without the marker.
            if (window != windows.get(0)) {
                out.println("== Window on top");
            }
            for (String text : visibleTexts(window)) {
                out.println(text);
            }
        }
        out.println("== End of screen");
        out.println("== PNG: " + png.getAbsolutePath());

    }

    /**
     * lets the screen load, then follows the screens the app opens itself (onboarding, resolver screens), up to three;
     * a screen that closed itself (back, minimize, a finished sign-in) is paused, gives its result to the screen below
     * it, which resumes, and is then stopped and destroyed, as Android does with a finished activity
     */
    private static Activity follow(Activity top, long waitMillis) throws Exception {
        // Waiting first lets a screen that is about to finish itself do so before the checks
        // below.
        settle(waitMillis);
        // The bottom screen is never popped here or in the loop below, so SCREENS always keeps at
        // least one controller.
        if (top.isFinishing() && SCREENS.size() > 1) {
            ActivityController<? extends Activity> closed = SCREENS.pop();
            Activity done = closed.pause().get();
            try {
                // receiveResult hands the finished screen's result code and data to the screen
                // below, matched by the finished screen's intent.
                Shadows.shadowOf(SCREENS.peek().get()).receiveResult(done.getIntent(),
                        Shadows.shadowOf(done).getResultCode(), Shadows.shadowOf(done).getResultIntent());
            } catch (RuntimeException notForResult) {
                // opened without asking for a result
            }
            // Pausing and then resuming the screen below runs its resume only after the result has
            // arrived, as on a device.
            top = SCREENS.peek().pause().resume().get();
            // The closed screen is stopped and destroyed only after the screen below has resumed.
            closed.stop().destroy();
            settle(waitMillis);
        }
        // At most three chained starts are followed per call, so a screen that keeps opening
        // screens cannot loop forever; any further start waits for the next follow.
        for (int i = 0; i < 3; i++) {
            Intent next = Shadows.shadowOf(top.getApplication()).getNextStartedActivity();
            // A start without a component ends the chain, since there is no activity class to
            // build for it.
            if (next == null || next.getComponent() == null) {
                break;
            }
            // a screen that opened the next one and closed itself (a trampoline) is paused, then stopped and destroyed
            // once the next one is open
            ActivityController<? extends Activity> closed = top.isFinishing() && SCREENS.size() > 1 ? SCREENS.pop() : null;
            if (closed != null) {
                closed.pause();
            }
            top = open(next);
            if (closed != null) {
                closed.stop().destroy();
            }
            settle(waitMillis);
        }
        return top;
    }

    /** types the text into the shown field with the hint, or with no hint into the first shown empty field */
    private static void type(List<View> windows, String hint, String text) {
        // Windows are tried from the top down, so a field in a dialog wins over one on the screen
        // below.
        for (int i = windows.size() - 1; i >= 0; i--) {
            EditText field = field(windows.get(i), hint);
            if (field != null) {
                System.out.println("== Typed: " + hint);
                field.setText(text);
                // Runs whatever setText posted to the main looper before the next step.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new IllegalStateException("no field \"" + hint + "\" is shown");
    }

    private static EditText field(View view, String hint) {
        // An empty hint picks the first shown field with no text; otherwise the hint must match
        // exactly, and fields without a hint never match.
        return (EditText) shown(view, v -> v instanceof EditText && (hint.isEmpty() ? ((EditText) v).getText().length() == 0
                : ((EditText) v).getHint() != null && hint.contentEquals(((EditText) v).getHint())));
    }

    /**
     * Finds the text in the topmost window that shows it, then redirects the tap to a clickable
     * view with the same text, a switch beside a label, an item click on a list row, or else the
     * nearest clickable ancestor.
     */
    private static void tap(List<View> windows, String text) {
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = find(windows.get(i), text);
            if (view != null) {
                // of views with the same text (a title and a button), one that takes taps
                View clickable = clickable(windows.get(i), text);
                view = clickable != null ? clickable : view;
                // a label beside a switch (a settings row): the row's switch is tapped
                for (int c = 0; !view.isClickable() && view.getParent() instanceof ViewGroup
                        && c < ((ViewGroup) view.getParent()).getChildCount(); c++) {
                    // view.isClickable() is checked again after each swap, so once a clickable
                    // switch is chosen the loop stops at that first switch.
                    if (((ViewGroup) view.getParent()).getChildAt(c) instanceof CompoundButton) {
                        view = ((ViewGroup) view.getParent()).getChildAt(c);
                    }
                }
                // a row of a list that takes no taps itself is tapped through the list, as a finger's tap on it is
                View row = view;
                // Climbs to the first clickable ancestor but stops just below an AdapterView, so
                // that a row inside a list can be recognised.
                while (!row.isClickable() && row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
                    row = (View) row.getParent();
                }
                // A row without its own click handling is routed through performItemClick with its
                // position and id, which reaches the list's item listener.
                if (!row.isClickable() && row.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) row.getParent();
                    int position = list.getPositionForView(row);
                    System.out.println("== Tapped: " + text);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                    return;
                }
                // Otherwise the tap goes to the nearest clickable ancestor; if none exists, the
                // root view reached is clicked.
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                // A disabled target fails with an exception rather than being clicked to no
                // effect.
                if (!view.isEnabled()) {
                    throw new IllegalStateException("\"" + text + "\" is not enabled");
                }
                System.out.println("== Tapped: " + text);
                view.performClick();
                return;
            }
        }
        // The message lists the top window's texts to show what was there instead.
        throw new IllegalStateException("\"" + text + "\" is not shown: " + visibleTexts(windows.get(windows.size() - 1)));
    }

    /**
     * swipes the first shown view that scrolls down, in the top window that has one, to its end as a finger would: drags
     * up over it until a drag meets its end
     */
    public static void swipe(List<View> windows) {
        // Windows are tried from the top down, as in tap.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = shown(windows.get(i), v -> v.canScrollVertically(1));
            if (view != null) {
                System.out.println("== Swiped to the end");
                int[] at = new int[2];
                view.getLocationInWindow(at);
                boolean atEnd;
                int drags = 0;
                // Every drag runs down the view's horizontal middle.
                float x = at[0] + view.getWidth() / 2f;
                do {
                    // atEnd is read before the drag, so one more drag runs after the end is
                    // reached and the loop stops on the next check.
                    atEnd = !view.canScrollVertically(1);
                    long time = SystemClock.uptimeMillis();
                    // from the bottom of the view to its top, in ten moves
                    for (int step = 10; step >= 0; step--) {
                        // Step 10 is the down event at the bottom edge, and steps 9 to 0 move up
                        // 10 ms apart; for a view 500 px high at y=100 the finger goes 599, 549.1,
                        // … to 100.
                        int action = step == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
                        windows.get(i).dispatchTouchEvent(MotionEvent.obtain(time, time + 100 - 10 * step, action,
                                x, at[1] + (view.getHeight() - 1) * step / 10f, 0));
                    }
                    // The up event at the view's top, 100 ms after the down event, ends the
                    // gesture.
                    windows.get(i).dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, at[1], 0));
                    ShadowLooper.idleMainLooper();
                } while (!atEnd && ++drags < 100);
                return;
            }
        }
        throw new IllegalStateException("no view that scrolls down is shown: " + visibleTexts(windows.get(windows.size() - 1)));
    }

    /** the shown text view with the text that is clickable itself, or null */
    private static View clickable(View view, String text) {
        return shown(view, v -> v instanceof TextView && v.isClickable() && text.contentEquals(((TextView) v).getText()));
    }

    /** the shown text view with the text, or the shown icon (a view without text) that the text names, or null */
    public static View find(View view, String text) {
        return shown(view, v -> v instanceof TextView ? text.contentEquals(((TextView) v).getText())
                : v.getContentDescription() != null && text.contentEquals(v.getContentDescription()));
    }

    /** the first shown view, the view itself or one inside it, that matches, or null */
    private static View shown(View view, Predicate<View> matches) {
        // An invisible or gone view hides its whole subtree; matching otherwise tests each parent
        // before its children, in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (matches.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** signs the member in as the app does (the account manager, against the sign-in server) */
    private static void signIn(String email, String password) throws InterruptedException {
        // Authenticates with the BELRAVEL type using only the email and password from
        // start.signin.
        RegistrationData login = new RegistrationData();
        login.setEmail(email);
        login.setPassword(password);
        // A one-element array lets the anonymous listener set a flag the method can read.
        final boolean[] answered = new boolean[1];
        BelravelAccountManager.authenticateUser(AuthenticationType.BELRAVEL, new BelravelAccountManager.AccountRequestListener() {
            @Override
            public void onFailure(AccountRequestType requestType, int httpResponseCode, SSOErrorResponse responseNode) {
                answered[0] = true;
            }

            @Override
            public void onSuccess(AccountRequestType requestType, Object responseData) {
                answered[0] = true;
            }
        }, login);
        // Idles the main looper so that callbacks posted there can run; a ten-second timeout is
        // not an error, and the printed state shows the outcome either way.
        long end = System.currentTimeMillis() + 10000;
        while (!answered[0] && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        System.out.println("== Signed in: " + BelravelAccountManager.isUserAuthenticated());
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, so the intent must name an explicit
        // activity.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        // setup runs create, start, post-create, resume and visible, so the activity is shown
        // before its controller is pushed on SCREENS.
        controller.setup();
        SCREENS.push(controller);
        return controller.get();
    }

    /** runs the main looper while background loads finish */
    private static void settle(long millis) throws InterruptedException {
        // With start.wait=10, this runs about 100 rounds, each advancing looper time by 100 ms and
        // sleeping 100 ms of real time, so background threads get time and delayed posts come due.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // the device clock moves on with the wait (a tap's debounce, delayed posts)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        // A final idle runs whatever background threads posted during the last sleep.
        ShadowLooper.idleMainLooper();
    }

    /** the activity's window, then the shown windows over it (its dialogs and popups, which carry its tokens) */
    public static List<View> windowsOf(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // A window counts as the activity's if its token is the activity window's token or its
        // decor view's window token.
        List<Object> tokens = Arrays.asList(activity.getWindow().getAttributes().token, decor.getWindowToken());
        List<View> windows = new ArrayList<>();
        windows.add(decor);
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            // Only shown windows with WindowManager.LayoutParams and a non-null matching token are
            // kept, in WindowManagerGlobal's order after the decor, so other activities' windows
            // are left out.
            if (window != decor && window.isShown() && window.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) window.getLayoutParams()).token != null
                    && tokens.contains(((WindowManager.LayoutParams) window.getLayoutParams()).token)) {
                windows.add(window);
            }
        }
        return windows;
    }

    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        // Collects depth-first the trimmed, non-blank texts of visible TextViews, including
        // buttons and fields; a gone parent hides its children's texts.
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.toString().trim().length() > 0) {
                texts.add(t.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static void writePng(List<View> windows, File file) throws Exception {
        View root = windows.get(0);
        // The bitmap takes the activity window's size, at least 1×1 so that an unmeasured window
        // still gives a file.
        int w = Math.max(1, root.getWidth());
        int h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        for (View window : windows.subList(1, windows.size())) {
            // a window on top: the screen below dimmed, the window where its gravity puts it
            canvas.drawColor(0x99000000);
            int gravity = window.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? ((WindowManager.LayoutParams) window.getLayoutParams()).gravity : 0;
            Rect frame = new Rect();
            // A gravity of 0 is treated as centered; a window 600 px wide on a 1080 px screen
            // lands at left 240.
            Gravity.apply(gravity == 0 ? Gravity.CENTER : gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, w, h), frame);
            canvas.save();
            canvas.translate(frame.left, frame.top);
            window.draw(canvas);
            canvas.restore();
        }
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            // Missing parent folders are created, so the default target/start path works on a
            // clean build.
            dir.mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
    }
}
