/*
 * Lays out a row of one-digit numeric EditText boxes that together hold a one-time code, and moves
 * focus forward on entry and backward on delete. Changing `length` rebuilds every box through
 * `fill()`, which chains them horizontally with half of `spacing` on each inner side and
 * subscribes to their text so the joined code reaches `changes()`. Each box's tag is its index,
 * which the key and text listeners use to find neighbours and detect the last box. The `otp`
 * setter swaps those text listeners for no-ops while it writes, so programmatic filling neither
 * jumps focus nor fires the listeners.
 */
package com.selrorel.widget

import android.content.Context
import android.os.Parcelable
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.util.SparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.selrorel.extension.afterTextChanged
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Simple OTP input view
 */
class OTPInputView : ConstraintLayout {

    /**
     * Holds the latest joined code and replays it to each new subscriber of `changes()`, so late
     * subscribers get the current value at once.
     */
    private val changesSubject: BehaviorSubject<String> = BehaviorSubject.create()

    /**
     * Every assignment, including the one from the constructor's attributes, removes all boxes and
     * builds `length` new empty ones, discarding any typed digits.
     */
    var length = 1
        set(value) {
            field = value
            fill()
        }

    private var textSize: Float = 0.toFloat()
    private var textColor: Int = 0
    @DrawableRes
    var itemBackground: Int = 0
        set(value) {
            field = value
            // Zero means no background, so existing boxes keep theirs; later boxes pick the value
            // up in `createChild`.
            if (value != 0) {
                for (i in 0 until childCount) {
                    getChildAt(i).setBackgroundResource(itemBackground)
                }
            }
        }
    private var spacing: Int = 0
    private var padding: Int = 0

    /**
     * Return OTP text currently filled.
     */
    var otp: String = ""
        get() {
            // Joins the text of every TextView child in index order, so empty boxes add nothing:
            // with boxes "1", "", "3" the result is "13".
            val sb = StringBuilder()
            for (i in 0 until childCount) {
                val view = getChildAt(i)
                if (view is TextView) {
                    sb.append(view.text.toString())
                }
            }

            return sb.toString()
        }
        set(value) {
            // The getter never reads this stored value; the boxes' text is what counts.
            field = value

            // Replacing text change listeners with no-ops while filling
            (0 until childCount)
                .map { getChildAt(it) as EditText }
                .forEach { it.afterTextChanged {} }

            // A value shorter than `length` fills only the leading boxes and leaves the rest
            // unchanged, while a longer one is cut: "12345" with length 4 fills "1","2","3","4".
            if (value.isEmpty()) {
                // Reset all
                (0 until childCount)
                    .map { getChildAt(it) as EditText }
                    .forEach { it.setText("") }
            } else {
                // Filling each boxes
                value.substring(0, Math.min(value.length, length))
                    .forEachIndexed { i, c ->
                        (getChildAt(i) as EditText)
                            .setText(c.toString())
                    }
            }

            // Rebinding setViewTextChangeListener
            (0 until childCount)
                .map { getChildAt(it) as EditText }
                .forEach { view -> view.afterTextChanged { setViewTextChangeListener(view, it) } }
        }
    /**
     * Called with the whole joined code after any box's text changes through typing, not while the
     * `otp` setter writes.
     */
    var onOTPChangedListener: ((String) -> Unit)? = null
    /**
     * Called only when every box is non-empty and the change happened in the last box.
     */
    var onInputCompleteListener: ((String) -> Unit)? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Reading `length` here already runs `fill()` once, before text size, color, spacing and
        // padding are read.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.OTPInputView, 0, 0)

        try {
            length = typedArray.getInt(R.styleable.OTPInputView_otpinputview_length, DEFAULT_LENGTH)
            textSize = typedArray.getDimensionPixelSize(R.styleable.OTPInputView_android_textSize, 0).toFloat()
            textColor = typedArray.getColor(R.styleable.OTPInputView_android_textColor, 0)
            itemBackground = typedArray.getResourceId(R.styleable.OTPInputView_otpinputview_item_background, 0)
            // The dimension is already in pixels; only the default of 8 dp is scaled by density.
            spacing = typedArray.getDimensionPixelSize(R.styleable.OTPInputView_otpinputview_spacing, (DEFAULT_SPACING_DP * resources.displayMetrics.density).toInt())
            padding = typedArray.getDimensionPixelSize(R.styleable.OTPInputView_otpinputview_item_padding, 0)
        } finally {
            typedArray.recycle()
        }

        // Builds the boxes again now that all styling fields are set; the earlier build from the
        // `length` assignment ran with the defaults.
        fill()
    }

    /**
     * Return whether all boxes filled yet or not.
     */
    fun isComplete(): Boolean {
        // Only TextView children count; with no children this returns true.
        for (i in 0 until childCount) {
            val v = getChildAt(i)
            if (v is TextView)
                if (v.text == null || v.text.isEmpty()) return false
        }
        return true
    }

    private fun fill() {
        // Removing every box also drops their text and focus, so callers lose any entered digits.
        removeAllViews()

        // Adding each child
        for (i in 0 until length) {
            val child = createChild(i)
            addView(child)
        }

        // Each pass clones the current constraints, adds this box's links and applies them back,
        // so later boxes build on earlier ones.
        for (i in 0 until childCount) {
            val childId = getChildAt(i).id

            ConstraintSet().apply {
                clone(this@OTPInputView)

                connect(childId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(childId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

                if (i == 0) {
                    // if it's first one; a single box is chained to the parent on both sides
                    val nextChildId = getChildAt(i + 1)?.id ?: ConstraintSet.PARENT_ID

                    // Spread-inside pins the first and last boxes to the parent edges and shares
                    // the leftover space between inner gaps.
                    setHorizontalChainStyle(childId, ConstraintSet.CHAIN_SPREAD_INSIDE)
                    addToHorizontalChain(childId, ConstraintSet.PARENT_ID, nextChildId)

                    // Neighbouring boxes each give half the spacing, so the gap is `spacing`: 16
                    // px spacing gives 8 px end margin here plus 8 px start margin on the next
                    // box.
                    setMargin(childId, ConstraintSet.END, (spacing / 2))
                } else if (i == childCount - 1) {
                    // if it's last one
                    addToHorizontalChain(childId, getChildAt(i - 1).id, ConstraintSet.PARENT_ID)

                    // The last box gets no end margin, so it sits flush with the parent's end.
                    setMargin(childId, ConstraintSet.START, (spacing / 2))
                } else {
                    addToHorizontalChain(childId, getChildAt(i - 1).id, getChildAt(i + 1).id)

                    setMargin(childId, ConstraintSet.START, (spacing / 2))
                    setMargin(childId, ConstraintSet.END, (spacing / 2))
                }
            }.also { it.applyTo(this) }
        }

        // OTP change observer
        (0 until childCount)
            .map { getChildAt(it) as EditText }
            .map { it.textChanges() }
            .run { Observable.combineLatest(this) { _ -> otp } }
            .subscribe({ otp -> changesSubject.onNext(otp) }) { it.printStackTrace() }
    }

    /**
     * Get text changes of each boxes
     */
    fun changes(): Observable<String> {
        // Emits the joined code whenever any box changes; combineLatest waits until every box has
        // emitted, and RxBinding's textChanges emits each box's current text on subscribe.
        return changesSubject
    }

    /**
     * `order` becomes the tag that key and text listeners read as this box's index.
     */
    private fun createChild(order: Int): TextView {
        val v = EditText(context).apply {
            id = View.generateViewId()
            gravity = Gravity.CENTER
            maxLines = 1
            // The length filter keeps each box to one character, so one box holds one digit.
            filters = arrayOf(InputFilter.LengthFilter(1))
            inputType = InputType.TYPE_CLASS_NUMBER
            tag = order

            // Width follows the chain and the 1:1 ratio sets height equal to width, making square
            // boxes.
            layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT)
                    .apply { dimensionRatio = "1:1" }
            setPadding(0, padding, 0, padding)

            // background
            if (itemBackground != 0) {
                setBackgroundResource(itemBackground)
            }

            // text
            if (this@OTPInputView.textSize > 0) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, this@OTPInputView.textSize)
            }
            if (textColor != 0) {
                setTextColor(textColor)
            }

            // Selecting all on focus lets a new digit replace the old one instead of being
            // rejected by the length filter.
            setSelectAllOnFocus(true)

            // when backspace is pressed, clear this box and move focus to previous one
            setOnKeyListener { _, keyCode, event ->
                if (event.action != KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DEL) {
                    setText(null)

                    val i = tag as Int
                    if (i > 0) {
                        val previous = getChildAt(i - 1) as? EditText
                        if (previous != null) {
                            previous.requestFocus()

                            previous.setSelection(0, previous.length())
                        }
                    }
                }

                // Returning false lets the EditText still process the key after the box is
                // cleared.
                false
            }

            // focus into next box when text filled
            afterTextChanged { setViewTextChangeListener(this, it) }
        }

        return v
    }

    // Listener when text changed on each box
    private fun setViewTextChangeListener(view: View, s: String) {
        // The listener receives the whole code, not only the character `s` from this box.
        onOTPChangedListener?.invoke(otp)

        // if otp completed
        if (isComplete()) {
            // Call onInputCompleteListener if the view is last box
            val isLast = length - 1 == view.tag
            // A box other than the last finishing the code, such as filling a gap in the middle,
            // does not fire the completion listener.
            if (isLast) {
                onInputCompleteListener?.invoke(otp)
            }
        } else {
            val i = view.tag as Int
            // Focus moves only on input, not on clearing: with length 4, typing into box 1 while
            // box 3 is empty moves focus to box 2.
            if (s.isNotEmpty() && i < length - 1) {
                val next = getChildAt(i + 1) as? EditText

                if (next != null) {
                    next.requestFocus()

                    next.setSelection(0, next.length())
                }
            }
        }

    }

    /**
     * Saves only this view's own state and skips the child boxes, so their text is not written
     * into the saved state.
     */
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        super.dispatchFreezeSelfOnly(container)
    }

    /**
     * Restores only this view's own state, matching the save above, so the boxes rebuilt by
     * `fill()` start empty.
     */
    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        super.dispatchThawSelfOnly(container)
    }

    companion object {
        /**
         * A length of 1 is used when the layout sets no `otpinputview_length`.
         */
        const val DEFAULT_LENGTH = 1
        const val DEFAULT_SPACING_DP = 8
    }
}
