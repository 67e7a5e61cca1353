/*
 * Test helper that starts the app's launcher activity and exposes the home card list's
 * RecyclerView, adapter and cards. openHome builds the launcher and calls settle, which idles the
 * main looper until the server's request count stops changing. holder then creates, binds and lays
 * out a detached row for one card so its texts and views can be read or tapped. tap and find walk
 * the view tree by displayed text, and nextStarted reads the intents the app recorded.
 */
package com.belravel.nba.mobile.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nba.mobile.home.cards.ShadowCard;
import com.belravel.nba.mobile.home.recycler.CardsRecyclerViewAdapter;
import com.belravel.nhl.sabres.R;
import com.belravel.start.StartApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


import org.robolectric.Shadows;

import java.io.File;
import java.util.List;

import standin.StandInServer;

/**
 * Opens the app's home card list the way the app starts (the launcher activity, NBAHomeActivity, loads the card list
 * XML and CardListFragment each card's data) against the stand-in server on the start data folder, which the test
 * classes start before the app starts (HomeCardsTestBase), as the app's server URLs point at it.
 */
final class CardListHarness {

    static final File DATA = new File("src/test/resources/start-data");

    /**
     * Set only by openHome; every instance method reads the list through it, so they work only on
     * a harness returned by openHome.
     */
    CardListActivity activity;

    /** Opens the launcher (the home card list) and waits until its cards' data came. */
    static CardListHarness openHome() throws Exception {
        CardListHarness harness = new CardListHarness();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        harness.activity = Robolectric.buildActivity(NBAHomeActivity.class, launch).setup().get();
        harness.settle();
        // the launcher may open onboarding on a first start: the home list is what these tests look at
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return harness;
    }

    /** Runs the main looper until the stand-in got no request for a while. */
    void settle() throws InterruptedException {
        // Quiet means 700 ms with an unchanged request count, checked every 50 ms; requests
        // arriving at 0, 200 and 400 ms end the loop just after 1100 ms. The loop gives up at 15 s
        // even if requests keep coming, and the final idle runs work posted by the last responses.
        long quietSince = System.currentTimeMillis();
        int seen = -1;
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            int count = StandInServer.requests().size();
            if (count != seen) {
                seen = count;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 700) {
                break;
            }
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    RecyclerView recycler() {
        return activity.findViewById(R.id.card_list_recycler_view);
    }

    CardsRecyclerViewAdapter adapter() {
        return (CardsRecyclerViewAdapter) recycler().getAdapter();
    }

    /** The first card with that analytics id. */
    ShadowCard card(String analyticsId) {
        // Only the first match is returned, so a list with several cards sharing an id needs its
        // own loop over cards().
        for (ShadowCard card : adapter().cards()) {
            if (analyticsId.equals(card.getAnalyticsId())) return card;
        }
        throw new AssertionError("no card " + analyticsId);
    }

    /** A holder for the card's row, built and bound by the list's adapter. */
    RecyclerView.ViewHolder holder(ShadowCard card) {
        CardsRecyclerViewAdapter adapter = adapter();
        int position = adapter.positionOf(card);
        // A fresh holder rather than the one on screen, so a card below the visible rows can be
        // read too; the idle runs anything the binding posted to the main looper.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler(), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        ShadowLooper.idleMainLooper();
        // lay the row out at the list's width, so that inner lists (carousels) make their rows
        View view = holder.itemView;
        // The width is exactly 1080 px and the height unbounded, so the row gets its natural
        // height.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        ShadowLooper.idleMainLooper();
        return holder;
    }

    /** The texts of the visible text views of the card's row. */
    List<String> texts(String analyticsId) {
        return texts(holder(card(analyticsId)).itemView);
    }

    static List<String> texts(View view) {
        return StartApp.visibleTexts(view);
    }

    /** Taps the view showing the text (or its nearest ancestor that takes taps). */
    static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("no view shows " + text);
        // Climbs to the first ancestor with a click listener, stopping at root; if none has one,
        // root itself is clicked.
        while (!view.hasOnClickListeners() && view != root && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static View find(View view, String text) {
        // Searches depth-first in child order and returns the first exact match; contentEquals
        // compares any CharSequence the view holds.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The next activity the app started (after a tap), or null. */
    Intent nextStarted() {
        // Idles first so that a start posted by a click is recorded; each call removes the intent
        // it returns, so two calls see two different starts.
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The class name of the next started activity, or null. */
    String nextStartedClass() {
        Intent next = nextStarted();
        // Null both when nothing started and when the intent is implicit, with no component.
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    void close() {
        activity.finish();
    }
}
