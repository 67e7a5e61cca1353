package com.selrorel.sdk;

import static com.selrorel.sdk.FameScreens.all;
import static com.selrorel.sdk.FameScreens.click;
import static com.selrorel.sdk.FameScreens.dialog;
import static com.selrorel.sdk.FameScreens.id;
import static com.selrorel.sdk.FameScreens.screen;
import static com.selrorel.sdk.FameScreens.settle;
import static com.selrorel.sdk.FameScreens.shown;
import static com.selrorel.sdk.FameScreens.text;
import static com.selrorel.sdk.FameScreens.type;
import static com.selrorel.sdk.FameScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.selrorel.sdk.feature.ApplicationStateStore;
import com.selrorel.sdk.feature.ApplicationStateStoreKt;
import com.selrorel.sdk.screen.common.CommonActivity;
import com.selrorel.sdk.screen.dialog.CancelCheckInDialogFragment;
import com.selrorel.sdk.screen.dialog.CheckedInDialogFragment;
import com.selrorel.sdk.screen.dialog.waiting_fame.WaitingFameDialogFragment;
import com.selrorel.sdk.screen.events.EventsFragment;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.stream.Collectors;

/**
 * F5: the fame events screen as the app opens it (yc://feature/FIFTEEN_SECONDS_OF_FAME) for a signed-in user: the
 * home tab's events, the next future page, check in and cancel, search, filter by date; the attended tab's fame: play and delete my clip, waiting for fame.
 */
@RunWith(RobolectricTestRunner.class)
public class FameEventsScreenTest {
    static final String CLIP = "{\"ID\":501,\"MediaTypeID\":1,\"Title\":\"Goal\",\"WideThumbnailURL\":\"http://127.0.0.1:8089/media/501.jpg\","
            + "\"MediaURL\":\"http://127.0.0.1:8089/media/501.mp4\",\"EntryDate\":\"2026-12-04T21:00:00.000Z\","
            + "\"VenueName\":\"KeyBank Center\",\"EventName\":\"Sabres vs Leafs\",\"VenueEventID\":102}";
    private FameScreens fame;
    /** the API's server again after the test took it away */
    private MockWebServer again;

    /** an event as the API sends it */
    static String event(long id, String name, String start, int checkinStatus) {
        return "{\"ID\":" + id + ",\"Name\":\"" + name + "\",\"StartDate\":\"" + start + "\","
                + "\"Category\":{\"Name\":\"Hockey\"},\"Venue\":{\"ID\":21,\"Name\":\"KeyBank Center\",\"City\":\"Buffalo\","
                + "\"State\":\"NY\",\"Latitude\":42.875,\"Longitude\":-78.876},\"EventLogoURL\":\"\",\"CheckinTypeID\":1,"
                + "\"CheckinStatusID\":" + checkinStatus + ",\"FeaturedImageURL\":\"\",\"Teams\":[],\"Keywords\":\"sabres\"}";
    }

    /** the API's time format, hours from now */
    /** Deletes the list's shown clip through its menu and the confirmation. */
    private static void deleteClip(Context sdk, View attended) {
        shown(attended, "moreMenuImg").performClick();
        settle(500);
        ShadowDialog.getLatestDialog().findViewById(id(sdk, "deleteItemView")).performClick();
        settle(500);
        ShadowDialog.getLatestDialog().findViewById(id(sdk, "yesBtn")).performClick();
        settle(1500);
    }

    static String hoursFromNow(long hours) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() + hours * 3600_000L));
    }

    @Before
    public void setUp() throws Exception {
        fame = new FameScreens();
        // home: an upcoming game, not checked in; attended: a game with the user's clip, and one a day and a half
        // ago still waiting for fame
        fame.answers.put("GET /api/v2/Accounts/7/EventsAndCheckins/ByDate",
                "{\"Count\":1,\"Items\":[" + event(101, "Sabres vs Bruins", hoursFromNow(24 * 6), 0) + "]}");
        fame.answers.put("GET /api/v2/Accounts/7/EventsAndCheckins/CheckedInAndMyFame", "{\"Count\":2,\"Items\":["
                + event(102, "Sabres vs Leafs", "2026-12-04T19:00:00.000Z", 2) + "," + event(103, "Sabres vs Habs", hoursFromNow(-36), 2) + "]}");
        fame.answers.put("GET /api/v2/Accounts/7/MyMedia", "[" + CLIP + "]");
        fame.answers.put("POST /api/v2/Accounts/7/EventCheckin", "{\"Success\":true}");
        fame.answers.put("PUT /api/v2/Accounts/7/MyMedia/501/PublicationStatus", "{}");
    }

    @After
    public void tearDown() throws Exception {
        fame.shutdown();
        if (again != null) {
            again.shutdown();
        }
    }

    @Test
    public void homeAndAttendedTabs() throws Exception {
        // the future answer names its next page's date
        String nextFuture = hoursFromNow(24 * 30).substring(0, 10);
        fame.answers.put("GET /api/v2/Accounts/7/EventsAndCheckins/ByDate?direction=1", "{\"Count\":1,\"Items\":["
                + event(101, "Sabres vs Bruins", hoursFromNow(24 * 6), 0) + "],\"NextStartDate\":\"" + nextFuture + "T00:00:00\"}");
        CommonActivity sdk = fame.startFromApp();
        FameScreens.signIn();
        assertTrue(screen(sdk) instanceof EventsFragment);
        View home = view(sdk, "eventsList");
        assertEquals("Sabres vs Bruins", text(shown(home, "teamTxt")));

        // the next future page (after the loads from today) is asked from the future answer's date
        ((RecyclerView) home).smoothScrollBy(0, 100);
        settle(1500);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        List<String> future = fame.requestLines().stream()
                .filter(line -> line.contains("/ByDate?direction=1&") && !line.contains("startDate=" + today)).collect(Collectors.toList());
        assertTrue(fame.requestLines().toString(), !future.isEmpty() && future.get(0).contains("startDate=" + nextFuture));
        fame.answers.remove("GET /api/v2/Accounts/7/EventsAndCheckins/ByDate?direction=1");

        // check in, then cancel it
        shown(home, "stateCheckbox").performClick();
        settle(1500);
        assertTrue(fame.request("POST /api/v2/Accounts/7/EventCheckin").getBody().readUtf8().contains("\"CheckinStatusID\":2"));
        assertTrue(((CheckBox) shown(home, "stateCheckbox")).isChecked());
        // the screen turns while the checked-in dialog shows: the system makes the screen and the dialog again
        fame.sdk.recreate();
        settle(1500);
        sdk = fame.sdk.get();
        home = view(sdk, "eventsList");
        click(dialog(sdk, CheckedInDialogFragment.class), "gotItBtn");
        shown(home, "stateCheckbox").performClick();
        settle(1000);
        click(dialog(sdk, CancelCheckInDialogFragment.class), "yesBtn");
        assertTrue(fame.requests.get(fame.requests.size() - 1).getBody().readUtf8().contains("\"CheckinStatusID\":1"));
        assertFalse(((CheckBox) shown(home, "stateCheckbox")).isChecked());

        // search: the first page and the next one (the list scrolled) hold only the matching events
        fame.answers.put("GET /api/v2/Accounts/7/EventsAndCheckins/ByDate?filterText=comets", "{\"Count\":2,\"Items\":["
                + event(104, "Sabres vs Comets", hoursFromNow(24 * 8), 0) + "," + event(105, "Comets vs Amerks", hoursFromNow(24 * 9), 0) + "]}");
        type(sdk, "searchEventEdt", "comets");
        settle(1000);
        ((RecyclerView) home).smoothScrollBy(0, 100);
        settle(1500);
        assertTrue(fame.requestLines().stream().filter(line -> line.contains("/ByDate?") && line.contains("filterText=comets")).count() >= 3);
        for (View team : all(home, "teamTxt")) {
            assertTrue(text(team), !team.isShown() || text(team).contains("Comets"));
        }

        // my fame: the clip plays and pauses, the game still processed explains the wait, the clip is deleted
        ((TabLayout) view(sdk, "tabs")).getTabAt(1).select();
        settle(2000);
        View attended = view(sdk, "attendedList");
        shown(attended, "previewImg").performClick();
        settle(1000);
        assertNotNull(shown(attended, "playerView"));
        shown(attended, "playerView").performClick();
        settle(1000);

        for (View state : all(attended, "stateTxt")) {
            if (state.isShown() && text(state).equals(sdk.getString(R.string.fsof_sdk__events__awaiting_fame))) {
                state.performClick();
            }
        }
        settle(1000);
        assertNotNull(dialog(sdk, WaitingFameDialogFragment.class));
        click(dialog(sdk, WaitingFameDialogFragment.class), "okBtn");

        // no network: the delete fails, the clip stays and the screen's progress ends
        fame.server.shutdown();
        deleteClip(sdk, attended);
        ViewGroup content = sdk.findViewById(android.R.id.content);
        assertEquals(View.GONE, content.getChildAt(content.getChildCount() - 1).getVisibility());
        assertNotNull(shown(attended, "firstVideo"));
        again = new MockWebServer();
        again.setDispatcher(fame.server.getDispatcher());
        again.start(8089);

        deleteClip(sdk, attended);
        assertNotNull(fame.request("PUT /api/v2/Accounts/7/MyMedia/501/PublicationStatus"));
        assertNull(shown(attended, "firstVideo"));

        // the server has no attended games left: the next load (on a fame push) empties the tab
        fame.answers.put("GET /api/v2/Accounts/7/EventsAndCheckins/CheckedInAndMyFame", "{\"Count\":0,\"Items\":[]}");
        fame.answers.put("GET /api/v2/Accounts/7/MyMedia", "[]");
        ApplicationStateStoreKt.acceptApplicationStateStoreWish(ApplicationStateStore.Wish.NewFamePushMessage.INSTANCE);
        settle(2000);
        assertNull(shown(attended, "teamTxt"));

        // filter by date: the left menu's item opens the calendar, the day picked is the day the events are asked for
        ((ActionMenuView) view(sdk, "leftMenuView")).getMenu().performIdentifierAction(id(sdk, "filterByDateBtn"), 0);
        settle(1000);
        for (View day : all(view(sdk, "calendar"), "oneDayTxt")) {
            if (text(day).equals("15")) {
                ((View) day.getParent()).performClick();
            }
        }
        settle(1500);
        String picked = new SimpleDateFormat("yyyy-MM-'15'", Locale.US).format(new Date());
        assertTrue(fame.requestLines().stream().anyMatch(line -> line.contains("/ByDate?") && line.contains("startDate=" + picked) && line.contains("endDate=")));
    }
}
