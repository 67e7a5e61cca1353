/*
 * Text view that sends link clicks to a callback. After the HtmlTextView stripping runs, each
 * URLSpan is swapped for an inner span in the same place. That span reports the URL to the
 * listener, always removes the underline and can keep the text color instead of the link color.
 */
package com.belrelia.sdk.ui.base.utils.widgets

import android.content.Context
import android.text.Spannable
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.belrelia.sdk.ui.base.R

class LinkTextView : HtmlTextView {

    private val overrideLinkColor: Boolean

    private var linkClickListener: ((LinkTextView, link: String) -> Unit)? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.LinkTextView, defStyleAttr, 0)
        overrideLinkColor = ta.getBoolean(R.styleable.LinkTextView_axsUIOverrideLinkColor, false)
        ta.recycle()
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // Links respond to taps only with a LinkMovementMethod.
        movementMethod = LinkMovementMethod.getInstance()
        // HtmlTextView's span stripping has already run by the time the links are rewrapped.
        super.setText(text, type)

        (getText() as? Spannable)?.apply {
            getSpans(0, length, URLSpan::class.java)?.forEach { span ->
                val start = getSpanStart(span)
                val end = getSpanEnd(span)
                val flags = getSpanFlags(span)
                val url = span.url
                removeSpan(span)
                // Keeps the original range and flags, so only the click and styling change.
                setSpan(ExtURLSpan(url), start, end, flags)
            }
        }
    }

    /**
     * With no listener set, tapping a link does nothing.
     */
    fun setOnLinkClickListener(listener: (LinkTextView, link: String) -> Unit) {
        linkClickListener = listener
    }

    private inner class ExtURLSpan(url: String) : URLSpan(url) {
        override fun onClick(widget: View) {
            linkClickListener?.invoke(this@LinkTextView, url)
        }

        override fun updateDrawState(ds: TextPaint) {
            // With override on, super is skipped, so the link keeps the normal text color.
            if (!overrideLinkColor) {
                super.updateDrawState(ds)
            }
            ds.isUnderlineText = false
        }
    }
}
