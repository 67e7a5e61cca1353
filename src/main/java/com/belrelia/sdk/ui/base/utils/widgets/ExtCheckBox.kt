/*
 * A three-state check box (checked, unchecked, intermediate) whose state changes only through
 * explicit calls, because toggle ignores user clicks. Each state change refreshes the drawable
 * state. onCreateDrawableState then adds an intermediate attribute, so state-list drawables can
 * style that case.
 */
package com.belrelia.sdk.ui.base.utils.widgets

import android.content.Context
import android.util.AttributeSet
import com.belrelia.sdk.ui.base.R
import com.google.android.material.checkbox.MaterialCheckBox

class ExtCheckBox : FixedCheckBox {

    /**
     * Every assignment goes through the private setter, which makes the view rebuild its drawable
     * state.
     */
    private var state: State = State.Unchecked
        private set(value) {
            field = value
            refreshDrawableState()
        }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setIntermediate() {
        state = State.Intermediate
    }

    fun setChecked() {
        state = State.Checked
    }

    /**
     * Intermediate also counts as checked here, so callers that must tell the two apart need
     * isIntermediate.
     */
    override fun isChecked(): Boolean {
        return state == State.Checked || state == State.Intermediate
    }

    fun isIntermediate(): Boolean {
        return state == State.Intermediate
    }

    fun setUnchecked() {
        state = State.Unchecked
    }

    fun isUnchecked(): Boolean {
        return state == State.Unchecked
    }

    override fun toggle() {
        // State changes only through the explicit setters
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved so the intermediate attribute can be merged without
        // overflowing the array.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (isIntermediate()) {
            MaterialCheckBox.mergeDrawableStates(
                drawableState,
                STATE_INTERMEDIATE
            )
        }
        return drawableState
    }

    enum class State {
        Checked,
        Unchecked,
        Intermediate,
    }

    companion object {
        private val STATE_INTERMEDIATE = intArrayOf(R.attr.state_axs_ui_intermediate)
    }

}
