/*
 * Follows the check box pattern for radio buttons. Both shorter constructors funnel into the
 * three-argument one, which passes its arguments to fixButtonTint once the superclass has
 * initialised.
 */
package com.belrelia.sdk.ui.base.utils.widgets

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.radiobutton.MaterialRadioButton

class FixedRadioButton : MaterialRadioButton {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        fixButtonTint(this, context, attrs, defStyleAttr)
    }

}
