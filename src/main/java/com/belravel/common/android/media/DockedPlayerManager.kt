/*
 * Declares docked video and audio player views built for a parent ViewGroup, each with a Boolean
 * show flag set by one overload and read by the no-argument overload.
 */
package com.belravel.common.android.media

import android.content.Context
import android.view.View
import android.view.ViewGroup

interface DockedPlayerManager {
    fun clearObservers(context: Context)
    fun getVideoDockedView(context: Context, parent: ViewGroup): View
    fun getAudioDockedView(context: Context, parent: ViewGroup): View
    fun showVideoDockedPlayer(flag: Boolean)
    fun showAudioDockedPlayer(flag: Boolean)
    fun saveVideoLastKnownPosition(context: Context)
    fun showVideoDockedPlayer(): Boolean
    fun showAudioDockedPlayer(): Boolean
}
