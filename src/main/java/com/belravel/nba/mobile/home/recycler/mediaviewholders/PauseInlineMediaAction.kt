/*
 * Packages the held view holder's inlineMediaPlaybackPauseAction as a () -> Unit callback, running
 * it on each invoke.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

internal class PauseInlineMediaAction(private val holder: BaseMediaViewHolder) : () -> Unit {
    override fun invoke() = holder.inlineMediaPlaybackPauseAction()
}
