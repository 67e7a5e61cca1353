/*
 * A vertical LinearLayout that inflates fsof_sdk__progress_view into itself and shows a title
 * taken from android:text in XML or set later through setText. The init block runs init during
 * construction, so the title view exists before any setText call.
 */
package com.selrorel.sdk.view.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.selrorel.sdk.R

class FsofProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * value is a string resource id, resolved by TextView.setText(int).
     */
    fun setText(value: Int) {
        findViewById<TextView>(R.id.progressViewTitleTxt).setText(value)
    }

    fun setText(value: String) {
        findViewById<TextView>(R.id.progressViewTitleTxt).text = value
    }

    @LayoutRes
    private fun getLayoutResourceId() = R.layout.fsof_sdk__progress_view

    fun init(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int
    ) {
        LayoutInflater.from(context).inflate(getLayoutResourceId(), this)
        orientation = VERTICAL

        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.FsofProgressView, defStyleAttr, defStyleRes
            )

            val text = typedArray.getString(R.styleable.FsofProgressView_android_text)

            // getString gives null when the attribute is absent, and the layout's own text is then
            // kept.
            if (text != null) {
                findViewById<TextView>(R.id.progressViewTitleTxt).text = text
            }

            typedArray.recycle()
        }
    }

    init {
        init(context, attrs, defStyleAttr, defStyleRes)
    }
}
