/*
 * Shows SDK messages through an AXSBanner: each show call resets the banner, sets its type and
 * text, optionally adds auto-hide and a retry button, then displays it.
 */
package com.belrelia.sdk.ui.content.tickets.details.base

import com.belrelia.sdk.ui.template.AXSBanner

internal class BannerMessageHandler(private val banner: AXSBanner) : SdkMessageHandler {

    override fun show(config: SdkMessageHandler.MessageConfig) {
        banner.reset()
            .message(config.type.toBannerType(), config.message).apply {
                if (config.autoHide) autoHide()
            }.apply {
                if (config.retryButton != null) {
                    // The button appears whenever retryButton text is set, even if onRetry is
                    // null; pressing it then runs nothing.
                    button(config.retryButton) {
                        config.onRetry?.invoke()
                    }
                }
            }
            .show()
    }

    override fun hide() {
        banner.hide()
    }
}
