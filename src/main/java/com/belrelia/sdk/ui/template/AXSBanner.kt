package com.belrelia.sdk.ui.template

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.utils.ext.inflate
import com.belrelia.sdk.ui.base.utils.ext.makeGone
import com.belrelia.sdk.ui.base.utils.ext.makeVisible
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.belrelia.sdk.ui.base.utils.ext.setHtmlText

/**
 * AXSBanner is a custom view component that displays a banner message with an optional button or icon.
 * It supports different types of banners (Info, Warning, Success, Error) with customizable colors and messages.
 */
class AXSBanner : FrameLayout {

    /**
     * Enumeration representing different types of banners.
     */
    enum class Type { Info, Warning, Success, Error }

    private var type: Type = Type.Info
    private var message: String = ""
    private var spannedMessage: Spannable? = null
    /**
     * A value of 0 or less disables auto-hide in show().
     */
    private var duration: Long = 0
    private var onHideListener: (() -> Unit)? = null
    private var action: ((AXSBanner) -> Unit)? = null
    private var buttonText: String? = null
    private var buttonIcon: Int? = null
    /**
     * Only button() changes this flag, and reset() leaves it as it is, so a previous false value
     * carries over to later uses.
     */
    private var isHideOnClick: Boolean = true

    private val autoHideCallback = Runnable {
        this.hide()
        // The listener runs after hide(), so the banner is already gone when the
        // listener is notified.
        onHideListener?.invoke()
    }

    /**
     * These stay Color.TRANSPARENT when the style does not define the attribute, which leaves that
     * banner type with no visible background.
     */
    private var infoBackgroundColor: Int = 0
    private var warningBackgroundColor: Int = 0
    private var successBackgroundColor: Int = 0
    private var errorBackgroundColor: Int = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflation has to happen before the findViewById lookups below, or they would find no
        // views.
        context.inflate(R.layout.axs_widget_banner, this, true)

        // Explicit attributes override defStyleAttr, and the Axs_Style_AxsBanner style provides
        // the fallback values.
        context.obtainStyledAttributes(
            attrs,
            R.styleable.AXSBanner,
            defStyleAttr,
            R.style.Axs_Style_AxsBanner
        ).apply {
            infoBackgroundColor =
                getColor(R.styleable.AXSBanner_axsUIInfoBackgroundColor, Color.TRANSPARENT)
            warningBackgroundColor =
                getColor(R.styleable.AXSBanner_axsUIWarningBackgroundColor, Color.TRANSPARENT)
            successBackgroundColor =
                getColor(R.styleable.AXSBanner_axsUISuccessBackgroundColor, Color.TRANSPARENT)
            errorBackgroundColor =
                getColor(R.styleable.AXSBanner_axsUIErrorBackgroundColor, Color.TRANSPARENT)

            // The TypedArray is recycled only after all four colors have been read; reading from
            // it after this point is not allowed.
            recycle()
        }


        // A single handler is shared by the icon and text buttons. The action runs before hiding,
        // so it still sees the banner while it is visible.
        val onClick: (View) -> Unit = {
            action?.invoke(this@AXSBanner)

            if (isHideOnClick) {
                hide()
            }
        }

        findViewById<ImageView>(R.id.axsBannerImageBtn).setOnClickListener(onClick)
        findViewById<Button>(R.id.axsBannerTextBtn).setOnClickListener(onClick)

        findViewById<TextView>(R.id.axsBannerMessage).apply {
            // This is needed for links in HTML or spanned messages to respond to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Enables automatic hiding of the banner after a specified duration.
     *
     * @param duration The duration in milliseconds after which the banner should be hidden. Default value is [DEFAULT_AUTO_HIDE_DURATION].
     * @param onHideListener An optional listener to be notified when the banner is hidden. Defaults to `null`.
     * @return The instance of `AXSBanner` with auto-hide enabled.
     */
    fun autoHide(
        duration: Long = DEFAULT_AUTO_HIDE_DURATION,
        onHideListener: (() -> Unit)? = null
    ) = apply {
        this.duration = duration
        this.onHideListener = onHideListener
    }

    /**
     * Sets a click listener for the banner.
     *
     * @param listener The listener to be invoked when the banner is clicked, or `null`.
     * @return The instance of `AXSBanner` with the click listener set.
     */
    fun onClick(listener: ((AXSBanner) -> Unit)?) = apply {
        // This replaces the banner's view listener and is separate from the icon and text button
        // action. A null listener installs a click handler that does nothing.
        setOnClickListener {
            listener?.invoke(this)
        }
    }

    /**
     * Sets an icon for the banner and optionally provides an action to be executed when the icon is clicked.
     *
     * @param icon The resource ID of the icon to be displayed on the banner.
     * @param action The action to be executed when the icon is clicked. Defaults to `null` if no action is needed.
     * @return The instance of `AXSBanner` with the icon and action set.
     */
    fun icon(icon: Int, action: ((AXSBanner) -> Unit)? = null) = apply {
        // The icon and the text button are mutually exclusive; setting one clears the other. This
        // path does not change isHideOnClick.
        this.buttonText = null
        this.buttonIcon = icon
        this.action = action
    }

    /**
     * Sets the text for a button displayed on the banner and optionally provides an action to be executed when the button is clicked.
     *
     * @param text The resource ID of the string to be used as the button text.
     * @param hideOnClick `true` if the banner should be hidden when the button is clicked. Defaults to `true`.
     * @param action The action to be executed when the button is clicked. Defaults to `null` if no action is needed.
     * @return The instance of `AXSBanner` with the button text and action set.
     */
    fun button(text: Int, hideOnClick: Boolean = true, action: ((AXSBanner) -> Unit)? = null): AXSBanner {
        return button(context.getString(text), hideOnClick, action)
    }

    /**
     * Sets button for the banner and optionally provides an action to be executed when the button is clicked.
     *
     * @param text The text to be displayed on the button.
     * @param hideOnClick `true` if the banner should be hidden when the button is clicked. Defaults to `true`.
     * @param action The action to be executed when the button is clicked. Defaults to `null` if no action is needed.
     * @return The instance of `AXSBanner` with the button text, hide-on-click behavior, and action set.
     */
    fun button(
        text: String,
        hideOnClick: Boolean = true,
        action: ((AXSBanner) -> Unit)? = null
    ) = apply {
        this.buttonText = text
        this.buttonIcon = null
        this.action = action
        this.isHideOnClick = hideOnClick
    }

    /**
     * Sets the banner message using a string resource ID.
     *
     * @param type The type of the banner (Info, Warning, Success, Error).
     * @param message The resource ID of the string to be used as the banner message.
     * @return The instance of `AXSBanner` with the message and type set.
     */
    fun message(type: Type, message: Int) = apply {
        // Only a String is passed into message(type, String); the returned banner value is
        // discarded here.
        message(type, context.getString(message))
    }

    /**
     * Sets the banner message using a string.
     *
     * @param type The type of the banner (Info, Warning, Success, Error).
     * @param message The string to be used as the banner message.
     * @return The instance of `AXSBanner` with the message and type set.
     */
    fun message(type: Type, message: String) = apply {
        this.type = type
        this.message = message
    }

    /**
     * Sets the banner message using a `Spannable` object 
     *
     * @param type The type of the banner (Info, Warning, Success, Error).
     * @param message The `Spannable` to be used as the banner message.
     * @return The instance of `AXSBanner` with the spanned message and type set.
     */
    fun message(type: Type, message: Spannable) = apply {
        this.type = type
        // The plain message is not cleared here. Because show() prefers the spannable, the plain
        // text is ignored until reset().
        this.spannedMessage = message
    }

    /**
     * Displays the banner with the current message, background color, icon, and button.
     * 
     */
    fun show() {
        // A spannable message is shown as it is, while a plain string is rendered as HTML.
        spannedMessage?.let {
            findViewById<TextView>(R.id.axsBannerMessage).text = it
        } ?: setHtmlText(findViewById(R.id.axsBannerMessage), message)

        val backgroundColor =
            when (type) {
                Type.Info -> infoBackgroundColor
                Type.Warning -> warningBackgroundColor
                Type.Success -> successBackgroundColor
                Type.Error -> errorBackgroundColor
            }

        setBackgroundColor(backgroundColor)

        // The image is set only when an icon exists; when there is no icon, visibility below hides
        // the button instead of clearing it.
        buttonIcon?.let {
            findViewById<ImageView>(R.id.axsBannerImageBtn).setImageResource(it)
        }

        buttonText?.let {
            findViewById<Button>(R.id.axsBannerTextBtn).text = it
        }

        findViewById<ImageView>(R.id.axsBannerImageBtn).makeVisibleOrGone(buttonIcon != null)
        findViewById<Button>(R.id.axsBannerTextBtn).makeVisibleOrGone(buttonText != null)

        this.makeVisible()

        // Each call to show() drops the callback of an earlier show(), so only the latest timer
        // hides the banner.
        removeCallbacks(autoHideCallback)
        if (duration > 0) {
            postDelayed(autoHideCallback, duration)
        }
    }

    /**
     * Hides the banner and returns the instance of `AXSBanner`.
     */
    fun hide() = makeGone()

    /**
     * Resets all properties of the banner to their default values and returns the instance of `AXSBanner`.
     * 
     */
    fun reset() = apply {
        // The type, duration and hide-on-click flag are not reset, so they carry into the next
        // show().
        this.buttonIcon = null
        this.buttonText = null
        this.action = null
        this.onHideListener = null
        this.message = ""
        this.spannedMessage = null
    }


    companion object {
        /**
         * 3000 ms means the banner hides 3 seconds after show() when autoHide() is used with its
         * default duration.
         */
        const val DEFAULT_AUTO_HIDE_DURATION = 3000L // ms
    }
}
