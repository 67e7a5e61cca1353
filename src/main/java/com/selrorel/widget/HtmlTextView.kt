/*
 * Text view that renders HTML markup as styled text, taking it either from an html XML attribute
 * or from the strings passed to its setters. Each path passes the raw string to one converter,
 * which uses legacy HTML mode on API 24 and up and the older parser below that.
 */
package com.selrorel.widget

import android.content.Context
import android.os.Build
import android.text.Html
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView that supports html text
 */
open class HtmlTextView : AppCompatTextView {


    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }


    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs)
    }


    private fun init(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.HtmlTextView)
            // A string resource reference in the attribute wins; an id of 0 falls back to the
            // literal attribute text, and then to an empty string.
            val sourceText: CharSequence =
                ta.getResourceId(R.styleable.HtmlTextView_html, 0)
                    .takeIf { it != 0 }
                    ?.let { resources.getString(it) }
                    ?: ta.getText(R.styleable.HtmlTextView_html)
                        ?: ""

            text = getTextFromHtml(sourceText.toString())
            ta.recycle()
        }
    }

    fun setHtmlText(textId: Int, vararg formatArgs: Any?) {
        // The resource is formatted with the args before parsing, so any markup in the args is
        // interpreted too.
        val sourceText = resources.getString(textId, *formatArgs)

        text = getTextFromHtml(sourceText)
    }

    fun setHtmlText(textId: Int) {
        val sourceText = resources.getString(textId)

        text = getTextFromHtml(sourceText)
    }

    fun setHtml(html: String) {
        text = getTextFromHtml(html)
    }

    private fun getTextFromHtml(source: String?): CharSequence? {

        // A null source yields null, which the view shows as empty text.
        return if (source != null && text != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
            else
                @Suppress("DEPRECATION")
                Html.fromHtml(source)
        } else
            null

    }
}
