/*
 * Toolbar that shows its title in a centered, single-line, end-ellipsized TextView of its own
 * instead of the built-in title. The text view is created lazily on first need and added as a
 * child with center gravity. getTitle and both setTitle overloads go through it. A style from the
 * centertitletoolbar_title_style attribute is read during construction and applied; otherwise a
 * default text appearance is used.
 */
package com.selrorel.widget

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.widget.Toolbar

/**
 * Toolbar with centered title<br></br>
 * The title text appearance can be specified in xml:
 *
 * <pre>
 * &lt;attr name="centertitletoolbar_title_style" format="reference"/&gt;
 * </pre>
 *
 * Next, change your toolbar:
 *
 * <pre>
 * &lt;com.selrorel.widget.CenterTitleToolbar
 * android:layout_width="match_parent"
 * android:layout_height="?attr/actionBarSize"
 * app:centertitletoolbar_title_style="@style/ToolbarText"&gt;
 * &lt;/com.selrorel.widget.CenterTitleToolbar&gt;
 * </pre>
 */
class CenterTitleToolbar : Toolbar {

    /**
     * 0 means no style came from XML, and getCenteredTitleTextView then falls back to
     * Fsof_Widget__ToolbarText.
     */
    private var centeredTitleStyle: Int = 0
    /**
     * Null until first requested. Once created it is also a child of the toolbar, so it must be
     * built only once.
     */
    private var centeredTitleTextView: TextView? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet? = null) {
        with(context.theme.obtainStyledAttributes(attrs, R.styleable.CenterTitleToolbar, 0, 0)) {
            try {
                // Only when the attribute is present is the text view built here, already styled.
                // Otherwise it stays uncreated until a title is first set or read.
                if (hasValue(R.styleable.CenterTitleToolbar_centertitletoolbar_title_style)) {
                    centeredTitleStyle = getResourceId(
                        R.styleable.CenterTitleToolbar_centertitletoolbar_title_style, R.style.Fsof_Widget__ToolbarText
                    )
                    setStyle(centeredTitleStyle, getCenteredTitleTextView())
                }
            } finally {
                // Recycling in finally returns the TypedArray even if reading the attribute
                // throws.
                recycle()
            }
        }
    }

    override fun getTitle(): CharSequence {
        // Reading the title creates the text view if needed, so this returns an empty string
        // rather than null before any title is set.
        return getCenteredTitleTextView().text.toString()
    }

    override fun setTitle(resId: Int) {
        // Routes through the CharSequence overload so both overloads update only the centered
        // view, never the built-in title.
        val title = resources.getString(resId)
        setTitle(title)
    }

    override fun setTitle(title: CharSequence) {
        centeredTitleTextView = getCenteredTitleTextView()
        centeredTitleTextView!!.text = title
    }

    private fun getCenteredTitleTextView(): TextView {
        if (centeredTitleTextView == null) {
            centeredTitleTextView = TextView(context).apply {
                setSingleLine()
                ellipsize = TextUtils.TruncateAt.END
                gravity = Gravity.CENTER

                // Set text style
                val style = if (centeredTitleStyle == 0) R.style.Fsof_Widget__ToolbarText else centeredTitleStyle
                // With centeredTitleStyle 0 this picks Fsof_Widget__ToolbarText; with an XML
                // style, that style is used.
                setStyle(style, this)

                // Toolbar-specific layout params centering the title view
                val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                lp.gravity = Gravity.CENTER
                layoutParams = lp
                this@CenterTitleToolbar.addView(this)
            }
        }
        return centeredTitleTextView!!
    }

    private fun setStyle(i: Int, centeredTitleTextView: TextView) {
        // setTextAppearance(int) exists only from API 23; older versions need the overload that
        // takes a Context.
        if (Build.VERSION.SDK_INT >= 23) {
            centeredTitleTextView.setTextAppearance(i)
        } else {
            centeredTitleTextView.setTextAppearance(context, i)
        }
    }
}
