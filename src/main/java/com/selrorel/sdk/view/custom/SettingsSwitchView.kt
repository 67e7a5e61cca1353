/*
 * Wraps an inflated layout holding a Switch and a text label in a FrameLayout, fills the label
 * from XML attributes and exposes the switch state. Every constructor forwards to init, which
 * inflates the layout and reads the styled attributes. Writes through isChecked raise a flag
 * around the change, so the installed change listener can tell code-driven changes from user taps.
 * After disableUncheckOnClick, the listener turns a user uncheck back on instead of reporting it.
 */
package com.selrorel.sdk.view.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.Switch
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.selrorel.sdk.R

class SettingsSwitchView : FrameLayout {

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr)
    }

    constructor(
        context: Context, attrs: AttributeSet, defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context, attrs, defStyleAttr, defStyleRes)
    }

    /**
     * Only has an effect through the callback installed by setOnCheckedChangeListener; there it
     * makes a user uncheck get reverted.
     */
    private var uncheckOnClickDisabled = false

    var isChecked: Boolean
        get() = findViewById<Switch>(R.id.settingsSwitch).isChecked
        set(value) {
            // The flag is true only while the switch is being written, because Switch calls its
            // change listener synchronously. That lets a code-driven uncheck through even when
            // unchecking is disabled.
            isSettingCheckedProgrammatically = true
            this.findViewById<Switch>(R.id.settingsSwitch).isChecked = value
            isSettingCheckedProgrammatically = false
        }

    private var isSettingCheckedProgrammatically = false

    fun disableUncheckOnClick() {
        uncheckOnClickDisabled = true
    }

    fun setOnCheckedChangeListener(listener: (Boolean) -> Unit) {
        // Reverting sets the switch to checked, which re-enters this callback with isChecked true.
        // That call falls to the else branch, so the listener receives true rather than false.
        this.findViewById<Switch>(R.id.settingsSwitch).setOnCheckedChangeListener { _, isChecked ->
            if (uncheckOnClickDisabled && !isSettingCheckedProgrammatically && !isChecked) {
                // prevent unchecking - need to keep the status at all times
                findViewById<Switch>(R.id.settingsSwitch).isChecked = !isChecked
            } else {
                listener.invoke(isChecked)
            }
        }
    }

    @LayoutRes
    private fun getLayoutResourceId() = R.layout.fsof_sdk__settings_switch_view

    fun init(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) {
        LayoutInflater.from(context).inflate(getLayoutResourceId(), this, true)
        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.SettingsSwitchView, defStyleAttr, defStyleRes)

            val attrText = a.getString(R.styleable.SettingsSwitchView_android_text)
            // -1 marks the attribute as absent, and only other colour values are applied to the
            // label.
            val attrTextColor = a.getColor(R.styleable.SettingsSwitchView_android_textColor, -1)

            attrText?.let {
                this.findViewById<TextView>(R.id.settingsSwitchTxt).text = it
            }
            if (attrTextColor != -1) {
                this.findViewById<TextView>(R.id.settingsSwitchTxt).setTextColor(attrTextColor)
            }

            // The TypedArray is returned only after both values have been read. It must not be
            // used after this line.
            a.recycle()
        }
    }
}
