/*
 * Packages the held view holder's hideSpinner call as a () -> Unit callback, running it on each
 * invoke.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

internal class HideSpinnerAction(private val holder: BaseMediaViewHolder) : () -> Unit {
    override fun invoke() = holder.hideSpinner()
}
