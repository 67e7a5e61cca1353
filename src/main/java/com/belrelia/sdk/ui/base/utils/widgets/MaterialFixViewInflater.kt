/*
 * Inflater that keeps the Material component defaults for checkboxes and radio buttons on API 23
 * and above. On older versions it builds FixedCheckBox and FixedRadioButton instead, passing the
 * same context and attributes. It takes effect only where the theme or app sets it as the view
 * inflater.
 */
package com.belrelia.sdk.ui.base.utils.widgets

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatRadioButton
import com.google.android.material.theme.MaterialComponentsViewInflater

class MaterialFixViewInflater : MaterialComponentsViewInflater() {

    override fun createCheckBox(context: Context, attrs: AttributeSet?): AppCompatCheckBox {
        // Only below API 23 does the custom subclass replace the Material one.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            super.createCheckBox(context, attrs)
        } else {
            return FixedCheckBox(context, attrs)
        }
    }

    override fun createRadioButton(context: Context, attrs: AttributeSet?): AppCompatRadioButton {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            super.createRadioButton(context, attrs)
        } else {
            return FixedRadioButton(context, attrs)
        }
    }
}
