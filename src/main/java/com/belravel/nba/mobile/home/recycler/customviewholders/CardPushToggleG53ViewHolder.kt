/*
 * Binds a card that turns one push-notification tag on or off. bind shows the tag's description
 * and sets the switch to the tag's saved state. While its listener is attached, each change of the
 * switch goes to BetterC2DMManager.updateSetting, with this holder as the callback. Success
 * reports an integration event with the current tag data. Failure shows a popup, when an activity
 * is available, and flips the switch back. The listener is kept in a field so the error path can
 * detach and reattach that same listener around the revert.
 */
package com.belravel.nba.mobile.home.recycler.customviewholders

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.appcompat.widget.SwitchCompat

import com.belravel.common.android.util.Popup
import com.belravel.common.integration.IntegrationEventManager
import com.belravel.nba.mobile.c2dm.BetterC2DMManager
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nhl.sabres.R

class CardPushToggleG53ViewHolder(itemView: View, private val provider: MiscDataProvider?): BaseViewHolder(itemView), BetterC2DMManager.RegistrationListener {

    private val pushTagTitle: TextView = itemView.findViewById(R.id.card_push_tag_name)
    private val pushTagToggle: SwitchCompat = itemView.findViewById(R.id.card_push_tag_toggle)
    /**
     * Set by bind and reused by onSettingsUpdateError; it stays null until a bind finds a toggle
     * item.
     */
    private var onToggle: CompoundButton.OnCheckedChangeListener? = null

    override fun bind(card: ShadowCard) {
        Card.getPushToggleItem(card)?.let { toggleItem ->
            pushTagTitle.text = toggleItem.description
            // The old listener is detached before isChecked is set, so restoring the saved state
            // on a recycled holder sends no update for either the old tag or the new one.
            pushTagToggle.setOnCheckedChangeListener(null)
            pushTagToggle.isChecked = toggleItem.enabled
            // The lambda captures this card's toggleItem, so each bind replaces it with one tied
            // to the new tag_id.
            onToggle = CompoundButton.OnCheckedChangeListener { _, isChecked ->
                pushTagToggle.isChecked = isChecked
                BetterC2DMManager.updateSetting(
                    toggleItem.tag_id,
                    pushTagToggle.isChecked,
                    this@CardPushToggleG53ViewHolder
                )
            }
            pushTagToggle.setOnCheckedChangeListener(onToggle)
        }

        // Styling runs even when the card has no toggle item; the title and switch then keep
        // whatever the previous bind left in them.
        updateStyling(card.getStyle())
    }

    override fun updateCardPrimaryTextColor(@ColorInt color: Int) {
            pushTagTitle.setTextColor(color)
    }

    override fun updateBackgroundAndBorderColor(
        @ColorInt cardBGColor: Int,
        @ColorInt cardBorderColor: Int,
        borderRadius: Int
    ) {
        super.updateBackgroundAndBorderColor(cardBGColor, cardBGColor, borderRadius)
    }

    //C2DM registration listener
    override fun onRegistrationSuccess(code: BetterC2DMManager.C2DMCode) {
        TODO("not implemented")
    }

    override fun onRegistrationError(code: BetterC2DMManager.C2DMCode) {
        TODO("not implemented")
    }

    override fun onSettingsUpdateSuccess() {
        // Every successful update reports the full tag data, not only the tag that was just
        // toggled.
        IntegrationEventManager.performActionEvent("gcm tag register action type", BetterC2DMManager.getTagData())
    }

    override fun onSettingsUpdateError() {
        // The popup needs both the provider and its activity reference to be non-null, but the
        // switch is reverted either way.
        provider?.activityRef?.let {
            Popup.popup(it, "Problem Updating Settings", "There was a problem updating your push settings.  Please check your network connection and try again.")
        }
        // Flips the switch back to undo the failed change, with its listener detached so that the
        // revert sends nothing.
        pushTagToggle.setOnCheckedChangeListener(null)
        // For example, if the user switches a tag on and the update fails, the switch is put back
        // to off.
        pushTagToggle.isChecked = !pushTagToggle.isChecked
        pushTagToggle.setOnCheckedChangeListener(onToggle)
    }
}
