package com.belrelia.sdk.ui.content.tickets.details.base

import android.text.Spannable

import com.belrelia.sdk.ui.template.AXSBanner

/**
 * Controls messages [MessageType] shown in SDK. Extend this interface in order to provide your own way of
 * presenting messages in an application.
 *
 * Use provided [BannerMessageHandler] as a reference.
 */
public interface SdkMessageHandler {

    /**
     * Show a message with specified parameters.
     */
    public fun show(config: MessageConfig)

    /**
     * Hide shown message.
     */
    public fun hide()

    /**
     * Each type wraps exactly one banner type. The mapping must stay one-to-one so that
     * fromBannerType reverses toBannerType.
     */
    public enum class MessageType(private val bannerType: AXSBanner.Type) {
        Info(AXSBanner.Type.Info),
        Warning(AXSBanner.Type.Warning),
        Success(AXSBanner.Type.Success),
        Error(AXSBanner.Type.Error);

        public fun toBannerType(): AXSBanner.Type = bannerType
        public companion object {
            internal fun fromBannerType(type: AXSBanner.Type): MessageType {
                // first() throws NoSuchElementException if no entry wraps the given type. Adding a
                // banner type without a matching entry makes this fail.
                return values().first { it.bannerType == type }
            }
        }
    }

    /**
     * Data class for providing parameters to a message.
     */
    public data class MessageConfig(
        public val type: MessageType,
        public val message: Spannable,
        public val retryButton: String? = null,
        public val onRetry: (() -> Unit)? = null,
        public val autoHide: Boolean = false,
    )
}
