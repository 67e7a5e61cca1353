/*
 * Inflates the order layout into itself and then hides every optional text line. Each setter
 * writes one text view and shows it only for non-empty text. fromEvent hands the event to the
 * nested event view and, when asked, loads the event image, passing the blurred placeholder
 * drawable.
 */
package com.belrelia.sdk.ui.template

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.belrelia.sdk.core.models.AXSEvent
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.utils.ext.inflate
import com.belrelia.sdk.ui.base.utils.ext.load
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.squareup.picasso.Picasso

/**
 * An order row: the event (optionally with its wide image), the tickets count (plain or outlined),
 * a hint line, the tickets state and the event status.
 */
class AXSOrderView : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        context.inflate(R.layout.axs_widget_order, this, true)
        // Starting every line with null hides all five, so only the lines a caller sets ever
        // become visible.
        setTicketsCount(null)
        setOutlineTicketsCount(null)
        setHint(null)
        setTicketsState(null)
        setEventStatus(null)
    }

    private val eventView get() = findViewById<AXSEventView>(R.id.axsOrderEventInfo)
    private val image get() = findViewById<ImageView>(R.id.axsOrderImage)

    fun fromEvent(event: AXSEvent, showWideImage: Boolean = false) {
        eventView.fromEvent(event)
        // The image is hidden when not asked for, so a later call without it hides an image shown
        // before.
        image.makeVisibleOrGone(showWideImage)
        if (showWideImage) {
            Picasso.get().load(event.imageUrl, image, R.drawable.axs_placeholder_event_blurred, R.drawable.axs_placeholder_event_blurred)
        }
    }

    /**
     * The count in a filled circle; null hides it.
     */
    fun setTicketsCount(count: Int?) = setText(R.id.axsOrderTicketsCount, count?.toString())

    /**
     * The count in an outlined circle; null hides it.
     */
    fun setOutlineTicketsCount(count: Int?) = setText(R.id.axsOrderOutlineTicketsCount, count?.toString())

    fun setHint(hint: String?) = setText(R.id.axsOrderHint, hint)

    fun setTicketsState(state: String?) = setText(R.id.axsOrderTicketsState, state)

    fun setEventStatus(status: String?) = setText(R.id.axsOrderEventStatus, status)

    private fun setText(id: Int, text: String?) {
        findViewById<TextView>(id).apply {
            this.text = text
            // An empty string hides the line just as null does.
            makeVisibleOrGone(!text.isNullOrEmpty())
        }
    }
}

/**
 * Fills [view] with [event].
 */
fun fromEvent(view: AXSOrderView, event: AXSEvent) = view.fromEvent(event)
