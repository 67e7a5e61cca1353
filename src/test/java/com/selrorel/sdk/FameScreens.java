/*
 * Test harness shared by the fame screen tests: it runs a MockWebServer that maps the SDK's
 * requests to canned answers, and offers helpers to start the SDK, sign in, wait for background
 * work and find views. The constructor adds the partner answer, installs the dispatcher, starts
 * the server on port 8089 and initialises the SDK, so each test builds one instance in setUp and
 * calls shutdown in tearDown. Tests add their own answers to the public map before the SDK makes
 * those calls. Every incoming request is appended to requests, which request and requestLines read
 * in arrival order. View helpers resolve ids by resource name at run time.
 */
package com.selrorel.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.application.IntegrationInitializer;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.fsof.FifteenSecOfFameActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.google.gson.Gson;
import com.selrorel.core.model.entity.db.account.MyAccount;
import com.selrorel.core.model.entity.server.account.ServerMyAccount;
import com.selrorel.core.preferences.AppData;
import com.selrorel.sdk.di.manager.ToothpickManager;
import com.selrorel.sdk.feature.ApplicationStateStore;
import com.selrorel.sdk.feature.ApplicationStateStoreKt;
import com.selrorel.sdk.screen.common.CommonActivity;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fame SDK as the host app drives it in tests: init, start15SOF from a host activity, the SDK's
 * CommonActivity, and a MockWebServer on the SDK's API address (http://127.0.0.1:8089/api/v2/) answering
 * by "METHOD /path" (the path without the query), or by "METHOD /path?NAME=VALUE" for requests with that parameter.
 */
public final class FameScreens {
    public final MockWebServer server = new MockWebServer();
    /**
     * Keys take the form "METHOD /path" or "METHOD /path?NAME=VALUE"; a later put replaces an
     * earlier answer, which is how tests add or override routes.
     */
    public final Map<String, String> answers = new HashMap<>();
    /**
     * Appended on the dispatch path in arrival order, including requests that were answered with a
     * 404.
     */
    public final List<RecordedRequest> requests = new ArrayList<>();
    /** the SDK activity that startFromApp opened */
    public ActivityController<CommonActivity> sdk;

    public FameScreens() throws Exception {
        // Present in every instance, so no test has to answer the partner call itself.
        answers.put("GET /api/v2/Partner", "{\"ApiClient\":{\"Name\":\"Sabres\",\"FilterType\":1},"
                + "\"SportsTeam\":{\"Id\":11,\"Name\":\"Buffalo Sabres\",\"HomeVenueId\":21}}");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String path = request.getPath();
                int q = path.indexOf('?');
                // The query is stripped, so "GET /api/v2/Partner?x=1" looks up "GET
                // /api/v2/Partner".
                String key = request.getMethod() + " " + (q < 0 ? path : path.substring(0, q));
                String body = answers.get(key);
                // an answer for a query parameter ("METHOD /path?NAME=VALUE") goes before the path's own
                for (Map.Entry<String, String> answer : answers.entrySet()) {
                    if (q >= 0 && answer.getKey().startsWith(key + "?")
                            && ("&" + path.substring(q + 1) + "&").contains("&" + answer.getKey().substring(key.length() + 1) + "&")) {
                        body = answer.getValue();
                    }
                }
                // An unanswered key gets a bodiless 404. Any answer, an empty string included,
                // goes out as 200 with a JSON content type.
                return body == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
            }
        });
        // Fixed port, so only one instance can listen at a time; start fails if a previous server
        // was not shut down.
        server.start(8089);
        // Must come before the Toothpick app scope is used on the next line.
        FsofSdkTestInit.ensureInit();
        // the id a previous start stored (the first start asks Firebase installations for it)
        ToothpickManager.INSTANCE.getAppScope().getInstance(AppData.class).setDeviceId("device-1");
    }

    public void shutdown() throws Exception {
        // Only the server is stopped here.
        server.shutdown();
    }

    /** start15SOF from a host activity, then the SDK activity it starts. */
    public CommonActivity start() {
        // A bare Activity serves as the host; the looper is idled so posted work runs before the
        // started intent is read back from the host's shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FsofSdk.INSTANCE.start15SOF(host);
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(host).getNextStartedActivity();
        CommonActivity sdk = Robolectric.buildActivity(CommonActivity.class, started).setup().get();
        settle(500);
        return sdk;
    }

    /**
     * The app's way in: yc://feature/FIFTEEN_SECONDS_OF_FAME through the resolvers the home activity registers opens
     * FifteenSecOfFameActivity, whose push prompt's "Enable" opts in (the push token stand-in, the push server's
     * answer here) and starts the SDK; then the SDK activity.
     */
    public CommonActivity startFromApp() {
        // Answered on every start because the push prompt's Enable registers with the push server,
        // which this mock answers.
        answers.put("POST /push/register", "{}");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new IntegrationInitializer().init(home);
        Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/FIFTEEN_SECONDS_OF_FAME", home, URLResolver.LaunchType.DO_NOT_LAUNCH);
        // a user who has not opted in to push gets the prompt first
        boolean prompt = !BetterC2DMManager.HAS_OPTED_IN;
        Activity launch = Robolectric.buildActivity(FifteenSecOfFameActivity.class, intent).setup().get();
        if (prompt) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle(1500);
        }
        // Kept as a controller so tests can drive the SDK activity's lifecycle: pause, stop,
        // restart, new intents and destroy.
        sdk = Robolectric.buildActivity(CommonActivity.class, shadowOf(launch).getNextStartedActivity()).setup();
        settle(500);
        return sdk.get();
    }

    /** a fully registered user signs in (the application state store's wish at the end of sign-in) */
    public static void signIn() {
        // Static and independent of the server; the three-second settle lets the SDK's follow-up
        // loads after sign-in reach the mock.
        ApplicationStateStoreKt.acceptApplicationStateStoreWish(
                new ApplicationStateStore.Wish.AuthorizationCompleted(account(FULL_ACCOUNT), "session-1"));
        settle(3000);
    }

    public List<String> requestLines() {
        List<String> lines = new ArrayList<>();
        for (RecordedRequest r : requests) {
            lines.add(r.getMethod() + " " + r.getPath());
        }
        return lines;
    }

    public RecordedRequest request(String methodAndPath) {
        for (RecordedRequest r : requests) {
            // A prefix match on "METHOD path" with the query included, so a bare path also finds a
            // request that carried a query. The first recorded match wins, and null means none.
            if ((r.getMethod() + " " + r.getPath()).startsWith(methodAndPath)) {
                return r;
            }
        }
        return null;
    }

    /** runs the main looper while the SDK's background calls finish */
    public static void settle(long millis) {
        // Counts real time, not looper time: the sleeps give OkHttp and other background threads
        // time to finish while the main looper is drained every 50 ms, and a final idle runs
        // whatever they posted last. For example, settle(200) gives about four idles plus the
        // final one.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt fails the test with an unchecked exception.
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    public static Fragment screen(CommonActivity sdk) {
        // The fragment in the SDK's container is the screen being shown; the result is null when
        // the container is empty.
        return sdk.getSupportFragmentManager().findFragmentById(CommonActivity.Companion.getCONTAINER_ID());
    }

    public static View view(Activity activity, String id) {
        // Looks the id up by resource name in the activity's package; getIdentifier returns 0 when
        // the name is unknown.
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    public static void click(Activity activity, String id) {
        view(activity, id).performClick();
        // Every click settles for 1.5 s, so the resulting transaction or network call is done
        // before the next assertion.
        settle(1500);
    }

    public static void type(Activity activity, String id, String text) {
        ((EditText) view(activity, id)).setText(text);
        settle(200);
    }

    public static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** a dialog the screen shows (its child fragment) */
    public static Fragment dialog(CommonActivity sdk, Class<? extends Fragment> type) {
        // Searches the current screen's child fragments, where the screens add their dialogs; the
        // first fragment of the type wins, and null means none.
        for (Fragment f : screen(sdk).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    public static void click(Fragment dialog, String id) {
        // requireView and requireContext throw if the dialog fragment has no view or context yet.
        dialog.requireView().findViewById(id(dialog.requireContext(), id)).performClick();
        settle(1500);
    }

    public static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** the first view of that id that is shown (in a list: the first row that shows it) */
    public static View shown(View root, String id) {
        // isShown also requires every ancestor to be visible, so rows hidden in a list are
        // skipped.
        for (View v : all(root, id)) {
            if (v.isShown()) {
                return v;
            }
        }
        return null;
    }

    public static List<View> all(View root, String id) {
        List<View> found = new ArrayList<>();
        collect(root, id(root.getContext(), id), found);
        return found;
    }

    /**
     * Depth-first with the parent before its children, so the order of the results follows the
     * layout.
     */
    private static void collect(View v, int id, List<View> found) {
        if (v.getId() == id) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, found);
            }
        }
    }

    public static List<EditText> fields(View root) {
        List<EditText> found = new ArrayList<>();
        collect(root, found);
        return found;
    }

    /**
     * Overload of collect without an id: it matches by type, EditText subclasses included, in the
     * same depth-first order.
     */
    private static void collect(View v, List<EditText> found) {
        if (v instanceof EditText) {
            found.add((EditText) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), found);
            }
        }
    }

    /** an account as the API sends it, read with the SDK's own Gson */
    public static MyAccount account(String json) {
        // Uses the SDK's own Gson from the app scope, so JSON is read as the SDK reads real
        // responses; the SDK must already be initialised, as the constructor ensures.
        Gson gson = ToothpickManager.INSTANCE.getAppScope().getInstance(Gson.class);
        return new MyAccount(gson.fromJson(json, ServerMyAccount.class));
    }

    /**
     * A complete profile, with name, email, birth date, selfie status and terms status set, so
     * signIn lands on the home screen rather than onboarding; the onboarding test also uses it as
     * the profile post's answer.
     */
    public static final String FULL_ACCOUNT = "{\"ID\":7,\"PhoneNumber\":\"+17165551234\",\"FirstName\":\"Pat\",\"LastName\":\"Fan\","
            + "\"Email\":\"pat@example.com\",\"BirthDate\":\"1990-04-12T00:00:00.000Z\",\"SelfieStatus\":2,\"TermsAcceptanceStatus\":1}";
}
