/*
 * Defines the callbacks through which the share bindings turn the store's sharing outcomes into
 * dialog actions.
 */
package com.selrorel.sdk.screen.dialog.share

import com.selrorel.core.analytics.ShareTarget

/**
 * What the share dialog does on the store's one-off news.
 */
interface IShareNewsListener {
    fun closeSharing()
    fun showInstallShareAppPopup(shareTarget: ShareTarget)
}
