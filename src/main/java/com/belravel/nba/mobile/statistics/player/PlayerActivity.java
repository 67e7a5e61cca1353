/*
 * Player detail screen built on LoadingActivity. onCreate reads the player id from the Intent. The
 * base class then loads the feed at LOADING_PATH_PLAYER with that id. The result is passed to
 * loadWithNode, which parses it into the nested PlayerData. populateViews creates an empty
 * scrolling container once, and populate fills it from data. loadRequired is true only until data
 * is set. The id is also the analytics minor string.
 */
package com.belravel.nba.mobile.statistics.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.xml.Node;
import com.belravel.nhl.sabres.R;

import java.util.ArrayList;

/**
 * A player's page: photo, name, number and position, bio lines (height, weight, birth date...) and
 * season stats, loaded from the player feed (LOADING_PATH_PLAYER + player id).
 */
public class PlayerActivity extends LoadingActivity {

    public static final String EXTRA_PLAYER_ID = "player activity extra player id";

    private String playerId;
    private PlayerData data;
    private LinearLayout content;

    /**
     * Builds the Intent that carries the player id this screen needs.
     */
    public static Intent getIntent(Context context, String playerId) {
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra(EXTRA_PLAYER_ID, playerId);
        return intent;
    }

    /** The player feed: a <Player> node with its details, <Bio> and <Stats> lines. */
    static class PlayerData {
        String name;
        String number;
        String position;
        String imageUrl;
        final ArrayList<String[]> bio = new ArrayList<>();
        final ArrayList<String[]> stats = new ArrayList<>();

        PlayerData(Node node) {
            // Reads from a Player child when there is one, otherwise from the root node.
            Node player = node.hasChildWithName("Player") ? node.getChildWithName("Player") : node;
            name = player.getTextForChild("Name");
            number = player.getTextForChild("Number");
            position = player.getTextForChild("Position");
            imageUrl = player.getTextForChild("ImageUrl");
            if (player.hasChildWithName("Bio")) {
                // Each Bio Item becomes a {Label, Value} pair. Either part may be null, and
                // addLine treats null as "".
                for (Node item : player.getChildWithName("Bio").getChildrenWithName("Item")) {
                    bio.add(new String[]{item.getAttributeWithName("Label"), item.getAttributeWithName("Value")});
                }
            }
            if (player.hasChildWithName("Stats")) {
                // Each Stat becomes a {Label, Value} pair in feed order.
                for (Node stat : player.getChildWithName("Stats").getChildrenWithName("Stat")) {
                    stats.add(new String[]{stat.getAttributeWithName("Label"), stat.getAttributeWithName("Value")});
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The id is read before super.onCreate, so it is already set if the base class asks for
        // getLoadingId or getAnalyticsMinorString from there.
        playerId = getIntent().getStringExtra(EXTRA_PLAYER_ID);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void populateViews() {
        ScrollView scrollView = new ScrollView(this);
        // populate adds every row to this container, so it needs populateViews to have run first.
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = UiUtils.dpToPixels(16);
        content.setPadding(padding, padding, padding, padding);
        scrollView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scrollView);
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        setTitle("PLAYER");
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_PLAYER;
    }

    @Override
    protected String getLoadingId() {
        // A null id, from an Intent without the extra, is passed through unchanged.
        return playerId;
    }

    @Override
    protected void loadWithNode(Node node) {
        data = new PlayerData(node);
    }

    @Override
    protected boolean loadRequired() {
        // Once parsed, data stays set, so no further load is asked for.
        return data == null;
    }

    @Override
    protected void populate() {
        if (data == null) return;
        // Clears earlier rows, so calling populate again rebuilds the page instead of adding a
        // duplicate.
        content.removeAllViews();
        if (!TextUtils.isEmpty(data.imageUrl)) {
            ImageView image = new ImageView(this);
            image.setAdjustViewBounds(true);
            // The photo is 240 dp tall at full width.
            content.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dpToPixels(240)));
            Picasso.get().load(data.imageUrl).into(image);
        }
        TextView nameView = new TextView(this);
        nameView.setTextSize(24);
        // Puts the number before the name when there is one. Number "23" with name "Smith" shows
        // "#23 Smith". Without a number, only the name shows.
        nameView.setText(TextUtils.isEmpty(data.number) ? data.name : "#" + data.number + " " + data.name);
        content.addView(nameView);
        if (!TextUtils.isEmpty(data.position)) {
            TextView positionView = new TextView(this);
            positionView.setText(data.position);
            content.addView(positionView);
        }
        for (String[] line : data.bio) {
            addLine(line[0], line[1]);
        }
        // The STATS header and its rows appear only when the feed had at least one Stat.
        if (!data.stats.isEmpty()) {
            TextView header = new TextView(this);
            header.setTextSize(18);
            header.setPadding(0, UiUtils.dpToPixels(12), 0, 0);
            header.setText("STATS");
            content.addView(header);
            for (String[] stat : data.stats) {
                addLine(stat[0], stat[1]);
            }
        }
        if (!TextUtils.isEmpty(data.name)) {
            // The player's name replaces the "PLAYER" title set in populateTitlebar, but only when
            // it is non-empty.
            setTitle(data.name);
        }
    }

    private void addLine(String label, String value) {
        TextView line = new TextView(this);
        // Null parts become "". A label "Height" with a null value shows "Height: ".
        line.setText((label != null ? label : "") + ": " + (value != null ? value : ""));
        content.addView(line);
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_gs_player;
    }

    @Override
    public String getAnalyticsMinorString() {
        return playerId;
    }
}
