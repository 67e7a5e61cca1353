/*
 * Hosts a card list fragment for one game's stats inside a FrameLayout built in code instead of
 * inflated. The card list path comes from the game id and the selected type in the intent extras.
 * The container's view id is generated once and saved in the instance state, so that after
 * recreation the fragment manager can put the restored fragment back into a container with the
 * same id. Without a usable game id the activity closes at once.
 */
package com.belravel.nba.mobile.gamestats

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.belravel.nba.mobile.home.fragment.CardListFragment

/**
 * A game's stats: the card list of the game (its box score, leaders, shot chart, game flow...),
 * loaded from the game's card list path. Extras: the game id and the selected tab type.
 */
class GameStatsTabActivity : AppCompatActivity() {

    /**
     * 0 means no id has been assigned yet. onCreate always replaces it with a saved or generated
     * id.
     */
    private var containerId = 0

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saving the id lets the recreated activity give its new container the id the restored
        // fragment is attached to.
        outState.putInt(STATE_CONTAINER_ID, containerId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val gameId = intent.getStringExtra(EXTRA_GAME_ID)
        // A missing, empty or blank game id ends the activity before any view is set.
        if (gameId.isNullOrBlank()) {
            finish()
            return
        }
        val selectedType = intent.getIntExtra(EXTRA_SELECTED_TYPE, 0)
        // A saved 0 is treated as no saved id, so a fresh id is generated in that case.
        containerId = savedInstanceState?.getInt(STATE_CONTAINER_ID, 0)?.takeIf { it != 0 }
            ?: android.view.View.generateViewId()
        val container = FrameLayout(this).apply { id = containerId }
        setContentView(container)
        title = "Game Stats"
        // The fragment is added only on first creation. On recreation the fragment manager
        // restores the earlier one into the container with the same id, so adding it again would
        // stack two copies.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(container.id, CardListFragment.newInstance(pathFor(gameId, selectedType), null, "Game Stats", gameId))
                .commit()
        }
    }

    /**
     * For example, pathFor("123", 2) gives "/gamestats/123.xml?type=2".
     */
    companion object {
        const val EXTRA_GAME_ID = "Game stats tab activity extra game id"
        const val EXTRA_SELECTED_TYPE = "Game stats tab activity extra selected type"
        private const val STATE_CONTAINER_ID = "Game stats tab activity state container id"

        /** The card list of a game's stats (the tab type picks its variant). */
        @JvmStatic
        fun pathFor(gameId: String, selectedType: Int): String = "/gamestats/$gameId.xml?type=$selectedType"
    }
}
