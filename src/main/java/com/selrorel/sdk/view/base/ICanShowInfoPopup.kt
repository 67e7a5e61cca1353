/*
 * Shows a popup from a PopupInfoViewModel, or a no-network popup.
 */
package com.selrorel.sdk.view.base

interface ICanShowInfoPopup {
    fun showInfoPopup(infoModel: PopupInfoViewModel)
    fun showNoNetworkPopup()
}
