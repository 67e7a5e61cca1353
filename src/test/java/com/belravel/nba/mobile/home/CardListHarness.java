package com.belravel.nba.mobile.home;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nba.mobile.home.cards.ShadowCard;
import com.belravel.nba.mobile.home.recycler.CardsRecyclerViewAdapter;
import com.belravel.nhl.sabres.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import org.robolectric.Shadows;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Opens a card list the way the app does (CardListActivity with its loading path, CardListFragment loading the
 * card list XML and each card's data) against a MockWebServer that answers from the start data folder. The card
 * list's relative data paths are made absolute (the app joins them with config_base_url, the stand-in's port).
 */
final class CardListHarness {

    static final File DATA = new File("src/test/resources/start-data/GET");

    final MockWebServer server = new MockWebServer();
    CardListActivity activity;

    CardListHarness() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                File file = new File(DATA, path);
                if (!file.isFile()) return new MockResponse().setResponseCode(404);
                try {
                    String body = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                    if (path.endsWith(".xml")) body = body.replace("Path=\"/", "Path=\"" + server.url("/"));
                    return new MockResponse().setBody(body);
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start();
    }

    /** Opens the home card list through the app's cards feature URL and waits until its cards' data came. */
    static CardListHarness openHome() throws Exception {
        CardListHarness harness = new CardListHarness();
        harness.open("/cards/home.xml");
        return harness;
    }

    /** Opens the card list at the path (e.g. "/cards/home.xml") as yc://feature/CARDS?path=... opens it. */
    CardListActivity open(String cardListPath) throws Exception {
        String url = "yc://feature/CARDS?path=" + URLEncoder.encode(server.url(cardListPath).toString(), "UTF-8");
        Intent intent = YCUrlResolver.get().resolveUrl(url, RuntimeEnvironment.getApplication(),
                URLResolver.LaunchType.DO_NOT_LAUNCH);
        activity = Robolectric.buildActivity(CardListActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper until no request came for a while. */
    void settle() throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        int seen = -1;
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            int count = server.getRequestCount();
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
        for (ShadowCard card : adapter().cards()) {
            if (analyticsId.equals(card.getAnalyticsId())) return card;
        }
        throw new AssertionError("no card " + analyticsId);
    }

    /** A holder for the card's row, built and bound by the list's adapter. */
    RecyclerView.ViewHolder holder(ShadowCard card) {
        CardsRecyclerViewAdapter adapter = adapter();
        int position = adapter.positionOf(card);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler(), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        ShadowLooper.idleMainLooper();
        // lay the row out at the list's width, so that inner lists (carousels) make their rows
        View view = holder.itemView;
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
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.toString().trim().length() > 0) texts.add(t.toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Taps the view showing the text (or its nearest ancestor that takes taps). */
    static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("no view shows " + text);
        while (!view.hasOnClickListeners() && view != root && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static View find(View view, String text) {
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
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The class name of the next started activity, or null. */
    String nextStartedClass() {
        Intent next = nextStarted();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    void close() throws Exception {
        server.shutdown();
    }
}
