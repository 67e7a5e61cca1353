/*
 * Adds a CHANGE action only when the launching intent asks for options and names a config. Tapping
 * it reopens the chooser with that config, the title and any analytics labels, then finishes this
 * activity.
 */
package com.belravel.nba.mobile.home

import android.content.Intent
import android.view.Menu
import android.view.MenuItem

import com.belravel.nba.mobile.gameday.activity.CardOptionsChooserActivity

/**
 * The card list of the option chosen in [CardOptionsChooserActivity] (e.g. the gameday experience
 * for the fan's type). With options shown, a "CHANGE" menu item goes back to the chooser.
 */
class CardOptionsCardListActivity : CardListActivity() {

    companion object {
        const val EXTRA_CONFIG_URL = "card options config file location"
        const val EXTRA_SHOW_OPTIONS = "cards show options"
        private const val MENU_CHANGE = 1
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Both extras are needed, because the chooser is launched with the config location.
        if (intent.getBooleanExtra(EXTRA_SHOW_OPTIONS, false) && intent.hasExtra(EXTRA_CONFIG_URL)) {
            // SHOW_AS_ACTION_ALWAYS keeps the item on the action bar rather than in the overflow
            // menu.
            menu.add(Menu.NONE, MENU_CHANGE, Menu.NONE, "CHANGE").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_CHANGE) {
            val chooser = Intent(this, CardOptionsChooserActivity::class.java)
            chooser.putExtra(CardOptionsChooserActivity.GAMEDAY_CONFIG_URL, intent.getStringExtra(EXTRA_CONFIG_URL))
            chooser.putExtra(CardListActivity.ACTIVITY_TITLE, intent.getStringExtra(CardListActivity.ACTIVITY_TITLE))
            // Analytics extras are copied only when present.
            intent.getStringExtra(CardListActivity.ANALYTICS_MAJOR)?.let { chooser.putExtra(CardListActivity.ANALYTICS_MAJOR, it) }
            intent.getStringExtra(CardListActivity.ANALYTICS_MINOR)?.let { chooser.putExtra(CardListActivity.ANALYTICS_MINOR, it) }
            startActivity(chooser)
            // Finishing leaves only the chooser, so going back from it does not return to this
            // list.
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
