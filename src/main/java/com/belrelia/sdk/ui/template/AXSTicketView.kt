/*
 * Inflates the ticket layout once. fromTicket then writes the section, row and seat, and decides
 * which groups are shown. A print description is used in place of the plain section or row unless
 * it is null or blank.
 */
package com.belrelia.sdk.ui.template

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.belrelia.sdk.core.models.AXSTicket
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.utils.ext.inflate
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone

/**
 * A ticket's place: section, row and seat (general admission tickets show only the section).
 */
class AXSTicketView : LinearLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        context.inflate(R.layout.axs_widget_ticket, this, true)
    }

    fun fromTicket(ticket: AXSTicket) {
        findViewById<TextView>(R.id.axsTicketSection).text =
            ticket.sectionPrintDescription?.takeIf { it.isNotBlank() } ?: ticket.section
        // General admission hides row and seat. Otherwise each group hides when its plain value is
        // empty, and the row group checks row even when a print description is shown; for example,
        // a row with an empty seat shows section and row.
        val showPlace = !ticket.isGA
        findViewById<TextView>(R.id.axsTicketRow).text = ticket.rowPrintDescription?.takeIf { it.isNotBlank() } ?: ticket.row
        findViewById<TextView>(R.id.axsTicketSeat).text = ticket.seat
        findViewById<LinearLayout>(R.id.axsTicketRowGroup).makeVisibleOrGone(showPlace && !ticket.row.isNullOrEmpty())
        findViewById<LinearLayout>(R.id.axsTicketSeatGroup).makeVisibleOrGone(showPlace && ticket.seat.isNotEmpty())
    }
}
