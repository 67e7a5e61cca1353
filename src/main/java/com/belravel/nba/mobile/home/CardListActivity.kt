/*
 * Shows a card list in a single activity, with its inputs carried as intent extras that
 * buildIntent builds from a YCUrl's query parameters. onCreate reads those extras back to set the
 * window title and to put a CardListFragment into rootView. The analytics getters return the same
 * extras again. Audio started from inline cards goes through a shared handler and is stopped
 * whenever the activity pauses or is destroyed.
 */
package com.belravel.nba.mobile.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.belravel.common.android.model.DynamicTitleBarData
import com.belravel.common.android.ui.menu.YinzMenuActivity
import com.belravel.common.android.util.YCUrl
import com.belravel.nba.mobile.home.cards.CardListFragmentHost
import com.belravel.nba.mobile.home.fragment.CardListFragment
import com.belravel.nba.mobile.home.recycler.inlineaudioplayer.BackgroundAudioStateHandler
import com.belravel.nba.mobile.home.recycler.inlineaudioplayer.InlineAudioPlayer
import com.belravel.nhl.sabres.R
import java.io.Serializable

/**
 * Activity to display a Card List.
 * Use [CardListActivity.buildIntent] to construct an Intent with the appropriate parameters.
 */
open class CardListActivity: YinzMenuActivity(), CardListFragmentHost {

    companion object {
        /**
         * Private key for the whole serialized YCUrl, which onCreate hands to the fragment next to
         * the separately extracted values.
         */
        private const val EXTRA_ORIGINAL_YCURL = "e_original"
        @JvmField val LOADING_PATH = "loading path"
        @JvmField val ACTIVITY_TITLE = "activity title"
        @JvmField val ANALYTICS_MAJOR = "analytics major"
        @JvmField val ANALYTICS_MINOR = "analytics minor"

        /**
         * Constructs an Intent for a YCUrl instance that launches a CardListActivity instance
         * @param ctx the ctx
         * @param ycurl the instance
         * @return an Intent
         */
        @JvmStatic
        fun buildIntent(ctx: Context, ycurl: YCUrl): Intent {
            return Intent(ctx, CardListActivity::class.java).apply {
                putExtra(EXTRA_ORIGINAL_YCURL, ycurl as Serializable)
                // Only "path" is looked up with getQueryParameterIgnoreCase; the other keys use
                // getQueryParameter. A parameter that is absent is stored as a null extra and
                // later read back as null.
                putExtra(LOADING_PATH, ycurl.getQueryParameterIgnoreCase("path"))
                putExtra(ANALYTICS_MAJOR, ycurl.getQueryParameter("majorResource"))
                putExtra(ANALYTICS_MINOR, ycurl.getQueryParameter("minorResource"))
                putExtra(ACTIVITY_TITLE, ycurl.getQueryParameter("title"))
            }
        }
    }

    /**
     * InlineAudioPlayer is a single shared object, so stopping it here also stops any playback
     * started from another screen.
     */
    private val backgroundAudioStateHandler : BackgroundAudioStateHandler = InlineAudioPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.card_list_activity)
        title = intent.getStringExtra(ACTIVITY_TITLE)

        // The as? cast gives a null YCUrl when the intent carries no such extra, for example when
        // it was not made by buildIntent.
        supportFragmentManager.beginTransaction().replace(R.id.rootView, CardListFragment.newInstance(intent.getStringExtra(LOADING_PATH),
                intent.getSerializableExtra(EXTRA_ORIGINAL_YCURL) as? YCUrl,
                intent.getStringExtra(ANALYTICS_MAJOR), intent.getStringExtra(ANALYTICS_MINOR)))
                .commit()
    }

    override fun applyTitlebarStyling(backgroundColor: Int, tintColor: Int, showTitlebar: Boolean, data: DynamicTitleBarData) {
        // The base overload takes no visibility flag, so the title bar is shown or hidden
        // separately afterwards.
        super.applyTitlebarStyling(backgroundColor, tintColor, data)
        if (showTitlebar) {
            super.showTitlebar()
        } else {
            super.hideTitlebar()
        }
    }

    override fun getAnalyticsMajorString(): String? {
        return intent.getStringExtra(ANALYTICS_MAJOR)
    }

    override fun getAnalyticsMinorString(): String? {
        return intent.getStringExtra(ANALYTICS_MINOR)
    }

    override fun onPause() {
        super.onPause()
        backgroundAudioStateHandler.stopAudioPlayBack()
    }
    override fun onDestroy() {
        super.onDestroy()
        backgroundAudioStateHandler.stopAudioPlayBack()
    }

}
