/*
 * Hosts a box-score fragment for one game, built by BoxScoreFragmentFactory from the EXTRA_GAME_ID
 * extra, and titles the screen from EXTRA_TITLE. populateViews and populateTitlebar override
 * YinzMenuActivity hooks. The title field is set before super.onCreate so it is ready when the
 * title bar is filled.
 */
package com.belravel.nba.mobile.gamestats;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.gamestats.fragment.BoxScoreFragmentFactory;
import com.belravel.nhl.sabres.R;

public class BoxPlayersActivity extends YinzMenuActivity
{

    public static final String EXTRA_TITLE = "box players activity title extra";
    /**
     * Senders should use this constant rather than retyping the key, since the extra is looked up
     * by this exact string.
     */
    public static final String EXTRA_GAME_ID = "boc players activity game id extra";
    public static final String FRAGMENT_TAG = "box players activity fragment tag";
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if(getIntent().hasExtra(EXTRA_TITLE))
        {
            title = getIntent().getStringExtra(EXTRA_TITLE);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void populateViews()
    {
        setContentView(R.layout.box_players_activity);

        //add fragment to frame
        FragmentManager fragmentManager = getSupportFragmentManager();

        // A fragment already registered under FRAGMENT_TAG, as when the fragment manager restores
        // state, is reused instead of creating a second one. A missing game id extra passes null
        // to the factory.
        Fragment boxScoreFragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);

        if(boxScoreFragment == null)
        {
            String gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
            boxScoreFragment = BoxScoreFragmentFactory.createFragment(gameId);
        }


        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The tag given here matches the FRAGMENT_TAG used by the lookup above.
        transaction.replace( R.id.fragment_frame, boxScoreFragment, FRAGMENT_TAG );
        transaction.commit();

    }

    @Override
    protected void populateTitlebar()
    {
        super.populateTitlebar();

        String titleBar = title;

        // Falls back to PLAYERS when the title extra was absent or empty.
        if( TextUtils.isEmpty( titleBar ))
        {
            titleBar = "PLAYERS";
        }

        setTitle( titleBar );
    }

    @Override
    protected int getAnalyticsMajorResource()
    {
        return R.string.analytics_res_major_gs_player;
    }
}
