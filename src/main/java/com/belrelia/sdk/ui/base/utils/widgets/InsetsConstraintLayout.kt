/*
 * ConstraintLayout that hands the window insets it receives to each child visited by
 * forEachChildren, unchanged, and returns them unconsumed. This way every child sees the same
 * insets whatever its siblings do with them.
 */
package com.belrelia.sdk.ui.base.utils.widgets

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.WindowInsets
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import com.belrelia.sdk.ui.base.utils.ext.forEachChildren

class InsetsConstraintLayout : ConstraintLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @RequiresApi(Build.VERSION_CODES.KITKAT_WATCH)
    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        forEachChildren {
            it.dispatchApplyWindowInsets(insets)
        }
        // Returned as received, so the parent sees them unconsumed.
        return insets
    }
}
