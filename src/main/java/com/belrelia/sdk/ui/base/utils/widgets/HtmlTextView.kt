/*
 * TextView that can drop size, style and color spans from any text it is given, leaving links and
 * other spans intact. A boolean attribute read once in the constructor decides whether the
 * stripping happens.
 */
package com.belrelia.sdk.ui.base.utils.widgets

import android.content.Context
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.belrelia.sdk.ui.base.R
import kotlin.reflect.KClass

open class HtmlTextView : AppCompatTextView {

    companion object {
        private val STYLING_SPANS: List<KClass<*>> = listOf(RelativeSizeSpan::class, StyleSpan::class, ForegroundColorSpan::class)
    }

    private val ignoreHtmlStyling: Boolean

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.HtmlTextView, defStyleAttr, 0)
        ignoreHtmlStyling = ta.getBoolean(R.styleable.HtmlTextView_axsUIIgnoreHtmlStyling, false)
        ta.recycle()
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)

        // With the flag off, the text keeps all its styling.
        if (!ignoreHtmlStyling) {
            return
        }

        (getText() as? Spannable)?.apply {
            // This only works when the stored text is Spannable; plain text passes through
            // unchanged.
            STYLING_SPANS.forEach { klass -> getSpans(0, length, klass.java)?.forEach { span -> removeSpan(span) } }
        }
    }
}
