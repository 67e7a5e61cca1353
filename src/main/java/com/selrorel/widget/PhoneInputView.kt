/*
 * Combines a country-code label, a flag emoji text, an optional icon and a phone-number field into
 * one input widget. Construction inflates the layout, applies XML attributes through the code,
 * phone and flag properties, then wires the text and click streams. Phone edits go to
 * onPhoneChangedListener, taps on the code area go to onCodeClickListener and clicks(), and any
 * text change in the three views feeds one combined triple into changes(). The setXxxFromModel
 * methods clear enableListeners around a single write, so programmatic updates skip the phone
 * callback and changes(). Instance state saves only the three strings and stops child views from
 * saving their own.
 */
package com.selrorel.widget

import android.content.Context
import android.os.Parcelable
import android.text.InputFilter
import android.util.AttributeSet
import android.util.SparseArray
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.emoji.widget.EmojiTextView
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.Observable
import io.reactivex.functions.Function3
import io.reactivex.subjects.PublishSubject
import kotlinx.parcelize.Parcelize

class PhoneInputView : LinearLayout {

    var onCodeClickListener: ((String) -> Unit)? = null
    var onPhoneChangedListener: ((String) -> Unit)? = null

    /**
     * Any nonzero value replaces every input filter on the phone field with a single length
     * filter; zero leaves the existing filters in place, so it does not remove a limit that was
     * set earlier.
     */
    var maxLength = 0
        set(value) {
            field = value
            if (value != 0) {
                phoneEdt.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(value))
            }
        }

    private lateinit var codeTxt: AppCompatTextView
    private lateinit var phoneEdt: AppCompatEditText
    private lateinit var flagTv: EmojiTextView
    private lateinit var iconImg: AppCompatImageView
    private lateinit var codeLayout: View

    /**
     * Checked in the phone-text and combined-change subscriptions; the FromModel setters turn it
     * off only for one write, which works because the text watcher fires during that write on the
     * same thread.
     */
    private var enableListeners = true

    /**
     * The getter reads the label itself, so the value comes from the view rather than the backing
     * field; phone and flag below work the same way.
     */
    var code: String = ""
        get() = codeTxt.text?.toString() ?: ""
        set(value) {
            field = value
            codeTxt.text = value
        }

    var phone: String = ""
        get() = phoneEdt.text?.toString() ?: ""
        set(value) {
            field = value
            phoneEdt.setText(value)
        }

    var flag: String = ""
        get() = flagTv.text?.toString() ?: ""
        set(value) {
            field = value
            flagTv.text = value
        }

    /**
     * Reads the end of the current selection, which is the cursor position when nothing is
     * selected; setting it collapses the selection to that index, which must lie within the
     * current text length.
     */
    var selection: Int
        get() = phoneEdt.selectionEnd
        set(value) {
            phoneEdt.setSelection(value)
        }

    /**
     * PublishSubjects only pass on events emitted after a subscriber attaches, so anything emitted
     * during init, before callers can subscribe, is not replayed.
     */
    private val clicksSubject = PublishSubject.create<Unit>()
    private val changesSubject = PublishSubject.create<Triple<String, String, String>>()
    private val editorActionsSubject = PublishSubject.create<Int>()

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(attrs)
    }

    /**
     * inflate the layout and init the view attributes
     *
     * @param attrs are the XML attributes of the view
     */
    fun init(attrs: AttributeSet? = null) {
        // Inflated with attachToRoot false and then added, so the inflated root becomes this
        // layout's child.
        val view = LayoutInflater.from(context).inflate(R.layout.fsof_custom__phone_input_view, this, false)
        addView(view)
        codeLayout = view.findViewById(R.id.codeLayout)!!
        iconImg = view.findViewById(R.id.iconImg)!!
        codeTxt = view.findViewById(R.id.codeTxt)!!
        phoneEdt = view.findViewById(R.id.phoneNumberEdt)!!
        flagTv = view.findViewById(R.id.emojiTv)!!
        context.theme.obtainStyledAttributes(attrs, R.styleable.PhoneInputView, 0, 0).apply {
            try {
                val textSize = getDimensionPixelSize(R.styleable.PhoneInputView_android_textSize, 0).toFloat()
                if (textSize != 0f) {
                    codeTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                    phoneEdt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                }
                val textColor = getColor(R.styleable.PhoneInputView_android_textColor, 0)
                if (textColor != 0) {
                    codeTxt.setTextColor(textColor)
                    phoneEdt.setTextColor(textColor)
                }
                val icon = getDrawable(R.styleable.PhoneInputView_android_src)
                iconImg.setImageDrawable(icon)
                iconImg.visibility = if (icon != null) View.VISIBLE else View.GONE

                // These go through the property setters, which write to the views; they run before
                // the text subscriptions below exist, so they fire no callbacks.
                code = getString(R.styleable.PhoneInputView_phoneinputview_code) ?: ""
                phone = getString(R.styleable.PhoneInputView_phoneinputview_phone) ?: ""
                flag = getString(R.styleable.PhoneInputView_phoneinputview_flag) ?: ""

                // The default is 0 when the attribute is absent, which the setter treats as no
                // limit.
                maxLength = getInteger(R.styleable.PhoneInputView_android_maxLength, 0)

                val imeOptions = getInteger(R.styleable.PhoneInputView_android_imeOptions, 0)
                phoneEdt.imeOptions = imeOptions
            } finally {
                recycle()
            }
        }

        // textChanges emits the current text on subscribe, so this lambda also runs once here,
        // while the listener is normally still null.
        phoneEdt.textChanges().subscribe {
            if (enableListeners) {
                onPhoneChangedListener?.invoke(it.toString())
            }
        }

        codeLayout.clicks().subscribe {
            onCodeClickListener?.invoke(codeTxt.text.toString())
            clicksSubject.onNext(it)
        }

        val codeChanges = codeTxt.textChanges()
        val phoneChanges = phoneEdt.textChanges()
        val flagChanges = flagTv.textChanges()

        // combineLatest waits until all three sources have emitted, which happens at once through
        // their initial values, then emits on every change; the triple is ordered flag, code,
        // phone, unlike the argument order. Example: typing "555" with code "+1" and flag F emits
        // (F, "+1", "555").
        Observable.combineLatest(codeChanges, phoneChanges, flagChanges, Function3 { code: CharSequence, phone: CharSequence, flag: CharSequence ->
            return@Function3 Triple(flag.toString(), code.toString(), phone.toString())
        }).subscribe {
            if (enableListeners) {
                changesSubject.onNext(it)
            }
        }

        // Returning true marks every IME action as handled, so the field's default handling for
        // that action does not run; the action id is only forwarded.
        phoneEdt.setOnEditorActionListener { v, actionId, event ->
            editorActionsSubject.onNext(actionId)
            true
        }
    }

    /**
     * sets the [flag] without notifying the change listeners
     *
     * @param flag is the selected country flag
     */
    fun setFlagFromModel(flag: String) {
        enableListeners = false
        this.flag = flag
        enableListeners = true
    }

    fun setPhoneNumberFromModel(number: String) {
        enableListeners = false
        this.phone = number
        enableListeners = true
    }

    fun setCodeFromModel(code: String) {
        enableListeners = false
        this.code = code
        enableListeners = true
    }

    fun clicks(): Observable<Unit> {
        return clicksSubject
    }

    fun changes(): Observable<Triple<String, String, String>> {
        return changesSubject
    }

    fun editorActions(): Observable<Int> = editorActionsSubject

    /**
     * Wraps the superclass state together with the three strings; Parcelize generates its
     * parcelling.
     */
    @Parcelize
    class SavedState(val state: Parcelable?, val code: String, val phone: String, val flag: String) : BaseSavedState(state)

    override fun onSaveInstanceState(): Parcelable {
        return SavedState(super.onSaveInstanceState(), code, phone, flag)
    }

    /**
     * Restoring goes through the public setters with listeners still enabled, so each assignment
     * can fire the phone listener and push a new triple to changes().
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is SavedState) {
            super.onRestoreInstanceState(state.state)
            this.code = state.code
            this.phone = state.phone
            this.flag = state.flag
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * Freezing only this view keeps the child EditText and TextViews from saving their state by
     * id; their content comes back solely through SavedState, so several instances that share
     * child ids do not overwrite each other's restored text.
     */
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        super.dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        super.dispatchThawSelfOnly(container)
    }
}
