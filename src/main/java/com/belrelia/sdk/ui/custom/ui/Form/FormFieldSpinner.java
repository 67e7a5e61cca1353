/*
 * Adds no behaviour to AppCompatSpinner. Each of the three constructors passes its arguments
 * straight to the matching superclass constructor, including the one layout inflation uses with
 * attributes.
 */
package com.belrelia.sdk.ui.custom.ui.Form;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * The spinner of the legacy forms.
 */
public class FormFieldSpinner extends AppCompatSpinner {

    public FormFieldSpinner(Context context) {
        super(context);
    }

    public FormFieldSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormFieldSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
