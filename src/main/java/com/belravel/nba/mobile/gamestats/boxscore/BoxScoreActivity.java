/*
 * Stands in for a box score screen by forwarding its own intent, extras included, to the game
 * stats activity named by its class name, and then closing itself.
 */
package com.belravel.nba.mobile.gamestats.boxscore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Box score of a game for apps without the game stats tabs: shows the game stats screen of the
 * game (same extras) in its place.
 */
public class BoxScoreActivity extends Activity {

    /**
     * Has the same value as GameStatsTabActivity's EXTRA_GAME_ID key, so a game id put under this
     * key arrives there unchanged.
     */
    public static final String EXTRA_GAME_ID = "Game stats tab activity extra game id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copying the incoming intent keeps every extra, including the selected type. Only the
        // target class is changed.
        Intent intent = new Intent(getIntent());
        intent.setClassName(this, "com.belravel.nba.mobile.gamestats.GameStatsTabActivity");
        startActivity(intent);
        // Finishing right away means the user returns from the stats screen to whatever screen was
        // open before this one.
        finish();
    }
}
