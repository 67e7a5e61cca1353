package com.belrelia.sdk.core.utils

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.MetricAffectingSpan
import android.view.View
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat

/**
 * A utility object for building [Spannable] text, combining plain text and clickable links with
 * custom fonts, colors, and click actions.
 *
 * This builder allows creating mixed-content spannables where some parts of the text are styled
 * differently (fonts, colors) or may act as clickable links.
 */
object SpannableBuilder {

    /**
     * Creates a new [Builder] instance for constructing spannable content.
     *
     * @param context The context used to load the string resources.
     * @param textFont The font resource ID for the regular text parts.
     * @param linkFont The font resource ID for the link parts (optional).
     * @param linkColor The color for the link parts (optional).
     * @param onLinkClick A callback for handling link clicks; it receives the clicked link's loadUrl function.
     * @return A [Builder] instance for chaining text and link parts.
     */
    fun newBuilder(
        context: Context,
        textFont: Int? = null,
        linkFont: Int? = null,
        linkColor: Int? = null,
        onLinkClick: ((((String?) -> Unit) -> Unit) -> Unit)? = null
    ): Builder = Builder(context, textFont, linkFont, linkColor, onLinkClick)

    /**
     * Builds a [Spannable] from a list of [SpanData].
     *
     * This function appends text items to a [SpannableStringBuilder]. Styles are applied using a single
     * [FontTextSpan] (via [ResourcesCompat.getFont] and font/color overrides) and click handling via
     * [LinkSpan]. Items without valid text are skipped. Items separated by spaces.
     *
     * @param context The context used to resolve font resources.
     * @param data List of text and optional styling/link data.
     * @return A [Spannable] containing styled and clickable text parts.
     */
    fun buildSpannable(
        context: Context,
        data: List<SpanData>
    ): Spannable = SpannableStringBuilder().apply {
        // Blank and null items are dropped before indexing. This keeps the separator check below
        // tied to the visible items, so no doubled or trailing space appears where an item was
        // skipped.
        val validData = data.filter { !it.text.isNullOrBlank() }

        validData.forEachIndexed { index, span ->
            val string = SpannableStringBuilder(span.text!!)

            // No FontTextSpan is added when both font and color are null, so plain items inherit
            // all styling from the view.
            if (span.fontRes != null || span.color != null) {
                // This loads the font synchronously each time the item is built. If it returns
                // null, only the color from the span is applied.
                val font = span.fontRes?.let { ResourcesCompat.getFont(context, it) }
                // The span covers the whole item and uses flags 0, so text inserted later at its
                // edges does not receive this style.
                string.setSpan(
                    FontTextSpan(
                        typeface = font,
                        color = span.color
                    ),
                    0,
                    string.length,
                    0
                )
            }

            // Clicks fire only if the hosting TextView has a movement method such as
            // LinkMovementMethod. The span itself does not enable that.
            span.onClick?.let {
                string.setSpan(LinkSpan(it), 0, string.length, 0)
            }

            append(string)

            // A single space goes between consecutive items only. Three valid items give "a b c",
            // with no leading or trailing space.
            if (index < validData.size - 1) {
                append(" ")
            }
        }
    }

    /**
     * A builder for constructing spannable content with support for plain text and clickable links.
     *
     * Use [newBuilder] to create instances of this builder and chain [text] and [link] methods
     * to add content parts, then call [build] to create the final [Spannable].
     *
     * @param context The context used to load string resources
     * @param textFont The font resource ID for regular text parts
     * @param linkFont The font resource ID for link text parts
     * @param linkColor The color for link text parts
     * @param onLinkClick A callback for handling link clicks
     */
    class Builder(
        private val context: Context,
        private val textFont: Int?,
        private val linkFont: Int?,
        private val linkColor: Int?,
        private val onLinkClick: ((((String?) -> Unit) -> Unit) -> Unit)?
    ) {
        /**
         * The list is never cleared, so calling build again reproduces every part added so far.
         */
        private val parts = mutableListOf<SpanData>()

        /**
         * Adds a plain text part to the builder.
         *
         * @param text The text content to add
         * @return The builder instance for method chaining
         */
        fun text(@StringRes text: Int): Builder {
            // The string is resolved when the part is added, not at build time. Parts are kept in
            // call order.
            parts.add(SpanData(text = context.getString(text), fontRes = textFont))
            return this
        }

        /**
         * Adds a clickable link part to the builder.
         *
         * The link will be styled using the configured linkFont and linkColor,
         * and will trigger the [onLinkClick] callback when clicked.
         *
         * @param text The text content for the link
         * @param loadUrl The function passed to the [onLinkClick] callback
         * @return The builder instance for method chaining
         */
        fun link(@StringRes text: Int, loadUrl: ((String?) -> Unit) -> Unit): Builder {
            // The click lambda captures loadUrl and hands it to onLinkClick at click time. If no
            // onLinkClick was given, clicking does nothing, yet the link still gets link styling.
            parts.add(
                SpanData(
                    text = context.getString(text),
                    fontRes = linkFont,
                    color = linkColor,
                    onClick = { onLinkClick?.invoke(loadUrl) }
                )
            )
            return this
        }

        /**
         * Builds the final [Spannable] from all added parts.
         *
         * @return A [Spannable] containing all text and link parts with their respective styling
         */
        fun build(): Spannable =
            buildSpannable(context, parts)
    }

    /**
     * A data class representing a text segment with optional styling and click handling.
     *
     * @property text The text content; blank or null text is skipped when building.
     * @property fontRes Optional font resource ID to apply.
     * @property color Optional text color.
     * @property onClick Optional callback to invoke on click.
     */
    data class SpanData(
        val text: String?,
        val fontRes: Int? = null,
        val color: Int? = null,
        val onClick: (() -> Unit)? = null
    )

    /**
     * A span that applies custom font and foreground color. Caller controls clickability by wrapping
     * with a [ClickableSpan] when needed.
     *
     * @property typeface The typeface to apply.
     * @property fontSize Optional text size in pixels.
     * @property color Optional foreground color.
     */
    private class FontTextSpan(
        val typeface: Typeface? = null,
        val fontSize: Float? = null,
        val color: Int? = null
    ) : MetricAffectingSpan() {
        /**
         * Both overrides are needed. Measure state decides line breaks and widths, draw state
         * decides the rendered glyphs, so setting the typeface in only one would lay out text with
         * metrics that don't match what is drawn.
         */
        override fun updateDrawState(tp: TextPaint) = applyStyle(tp)
        override fun updateMeasureState(tp: TextPaint) = applyStyle(tp)

        /**
         * Each field is applied only when non-null, so a null leaves the TextView's own paint
         * value in place. A span with only a color keeps the view's font and size.
         */
        private fun applyStyle(tp: TextPaint) {
            typeface?.let { tp.typeface = it }
            fontSize?.let { tp.textSize = it }
            color?.let { tp.color = it }
        }
    }

    /**
     * A clickable text span that triggers a callback when clicked.
     *
     * This span is used to create interactive link portions within a [Spannable].
     *
     * @param listener The callback to invoke when the span is clicked
     */
    private class LinkSpan(
        val listener: () -> Unit
    ) : ClickableSpan() {
        /**
         * Invokes the [listener] callback when this span is clicked.
         *
         * @param widget The widget that was clicked (not used in this implementation)
         */
        override fun onClick(widget: View) {
            listener()
        }
        /**
         * Overrides the draw state to not modify the text appearance.
         *
         * @param ds The TextPaint for drawing
         */
        override fun updateDrawState(ds: TextPaint) {}
    }
}
