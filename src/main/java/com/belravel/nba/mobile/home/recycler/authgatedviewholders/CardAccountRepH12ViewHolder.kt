/*
 * Binds an account-rep card: when the card has no account-rep item yet it asks the loader to fetch
 * one for this adapter position, and otherwise fills the headshot, name, title, phone and email
 * from that item. Binding also stores the item in MemberInfoSingleton and wires the phone and
 * email rows to yes/no dialogs that launch a dial or send intent for the bound contact. The color
 * overrides send primary, secondary and tint colors to the matching text views and carets.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.hub.data.Information
import com.belravel.nba.mobile.hub.data.MemberInfoSingleton
import com.belravel.nba.mobileapp.R
import de.hdodenhof.circleimageview.CircleImageView

class CardAccountRepH12ViewHolder(
    itemView: View,
    private val loader: RecyclerViewDataLoader?
) : BaseViewHolder(itemView) {

    private val repImage: CircleImageView = itemView.findViewById(R.id.card_rep_image)
    private val repName: TextView = itemView.findViewById(R.id.card_rep_name)
    private val repTitle: TextView = itemView.findViewById(R.id.card_rep_title)

    private val repPhoneContainer: View = itemView.findViewById(R.id.card_rep_phone_container)
    private val repPhoneText: TextView = itemView.findViewById(R.id.card_rep_phone_text)
    private val repPhoneIcon: ImageView = itemView.findViewById(R.id.card_rep_phone_icon)
    private val repPhoneCaret: ImageView = itemView.findViewById(R.id.card_rep_phone_caret)
    private val cardDivider: View = itemView.findViewById(R.id.card_rep_divider)

    private val repEmailContainer: View = itemView.findViewById(R.id.card_rep_email_container)
    private val repEmailIcon: ImageView = itemView.findViewById(R.id.card_rep_email_icon)
    private val repEmailText: TextView = itemView.findViewById(R.id.card_rep_email_text)
    private val repEmailCaret: ImageView = itemView.findViewById(R.id.card_rep_email_caret)

    override fun bind(card: ShadowCard) {
        val style = card.style
        updateStyling(style)

        // The item is looked up again in the else branch. With no loader, nothing is requested and
        // the views keep whatever they showed before.
        if (Card.getAccountRepItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getAccountRepItem(card)?.let { bindSSOProfileData(it, card) }
        }
    }

    /**
     * Side effect: replaces the shared member information in MemberInfoSingleton on every bind
     * that has data.
     */
    private fun bindSSOProfileData(information: Information, card: ShadowCard) {
        MemberInfoSingleton.setInformation(information)
        val contact = information.member.contact
        // A null or empty headshot URL skips loading, so repImage keeps its previous image.
        contact.headshotUrl?.apply {
            if(isNotEmpty()) {
                Picasso.get().load(contact.headshotUrl).into(repImage)
            }
        }
        repName.text = contact.name
        repTitle.text = contact.title
        // The title text is already set above; this only toggles visibility, hiding the view for a
        // null or empty title.
        if (!TextUtils.isEmpty(contact.title)) {
            show(repTitle)
            repTitle.text = contact.title
        } else {
            hide(repTitle)
        }

        repPhoneText.text = contact.phone
        repEmailText.text = contact.email

        // Listeners are set again on each bind, so each lambda holds the contact of the most
        // recent bind.
        repPhoneContainer.setOnClickListener {
            val builder = AlertDialog.Builder(it.context)

            builder.setTitle("Call your account Rep")
                .setMessage("Are you sure you want call this contact?")
                .setPositiveButton(android.R.string.yes) { dialog, which ->
                    val intent = Intent(Intent.ACTION_DIAL)
                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call.
                    intent.data = Uri.parse("tel:${contact.phone}")
                    context.startActivity(intent)
                }
                .setNegativeButton(android.R.string.no) { dialog, which ->
                    dialog.cancel()
                }
                .show()
        }

        repEmailContainer.setOnClickListener {
            val builder = AlertDialog.Builder(it.context)

            builder.setTitle("Email your account Rep")
                .setMessage("Are you sure you want to send an email to this contact?")
                .setPositiveButton(android.R.string.yes) { dialog, which ->
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "plain/text"
                    // EXTRA_EMAIL expects an array of addresses, so the single address is wrapped.
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(contact.email))
                    context.startActivity(intent)
                }
                .setNegativeButton(android.R.string.no) { dialog, which ->
                    dialog.cancel()
                }
                .show()
        }

        // The minor analytics type comes from the card's content type, analytics id and carousel
        // position, with an empty string as the last argument.
        overrideAnalyticsTypeMinor(
            cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                card.contentType,
                card.analyticsId,
                card.carouselPosition,
                ""
            )
        )
    }

    /**
     * Primary color covers the name and both contact texts.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        repName.setTextColor(color)
        repPhoneText.setTextColor(color)
        repEmailText.setTextColor(color)
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        repTitle.setTextColor(color)
    }

    /**
     * The tint goes only to the carets, not to the phone and email icons.
     */
    override fun updateCardPrimaryTintColor(color: Int) {
        repPhoneCaret.setColorFilter(color)
        repEmailCaret.setColorFilter(color)
    }
}
