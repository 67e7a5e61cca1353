/*
 * Declares what rows in this list can ask of their host: title-bar data, a media action sheet for
 * a card, a shared inline audio manager, injected parameters, and references to the hosting
 * activity and fragment.
 */
package com.belravel.nba.mobile.home.recycler

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.belravel.common.android.model.DynamicTitleBarData
import com.belravel.common.android.model.MediaItem
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.inlineaudioplayer.InlineAudioManager

interface MiscDataProvider {
    fun getDynamicTitleBarData(): DynamicTitleBarData?
    fun showCardMediaActionSheet(media: MediaItem?, cardStyle: Style)
    val inlineAudioManager: InlineAudioManager
    fun getInjectedParameters(): Map<String, String>?
    val activityRef: FragmentActivity?
    val parentFragmentRef: Fragment
}
