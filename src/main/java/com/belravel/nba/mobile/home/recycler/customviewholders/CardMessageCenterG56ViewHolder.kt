/*
 * Shows one message as a card with its title, alert text and receive time, and makes the whole
 * card open the message's action. The message comes from Card.getMessageItem. When that returns
 * null, nothing is filled in or wired, and only styling is applied.
 */
package com.belravel.nba.mobile.home.recycler.customviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nhl.sabres.R
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

class CardMessageCenterG56ViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private val messageIconView: ImageView = itemView.findViewById(R.id.card_message_icon)
    private val messageTitleView: TextView = itemView.findViewById(R.id.card_message_title)
    private val messageMessageView: TextView = itemView.findViewById(R.id.card_message_message)
    private val messageDateView: TextView = itemView.findViewById(R.id.card_message_date)

    override fun bind(card: ShadowCard) {
        Card.getMessageItem(card)?.apply {
            messageTitleView.text = title
            messageMessageView.text = alert
            // receiveTime is taken as epoch milliseconds and formatted with a 12-hour clock and no
            // AM/PM marker, giving text such as "March 05, 02:30".
            messageDateView.text = SimpleDateFormat("MMMM dd, hh:mm").format(Date(receiveTime)).toString()

            // On tap, a non-null payload is parsed as a JSON object, and its "action" string is
            // passed to YCUrlResolver with this holder's context. Malformed JSON or a missing
            // "action" key throws a JSONException, which is printed, and the tap then does
            // nothing.
            itemView.findViewById<View>(R.id.card_parent_container).setOnClickListener {
                try {
                    payload?.let {
                        val actionString = JSONObject(payload).getString("action")
                        YCUrlResolver.get().resolveUrl(actionString, this@CardMessageCenterG56ViewHolder.context)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        updateStyling(card.style)
    }

    /**
     * The title takes the primary color, while the alert text and date below take the secondary
     * color.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        messageTitleView.setTextColor(color)
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        messageMessageView.setTextColor(color)
        messageDateView.setTextColor(color)
    }
}
