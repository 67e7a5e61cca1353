/*
 * Shows an Auto Refresh switch whose state comes from a stored update period, where any period
 * above zero means on. Toggling the switch writes either 30000 or 0 to
 * AutoupdateManager.AUTOUPDATE_PERIOD and to shared preferences. The next bind reads that same
 * value back.
 */
package com.belravel.nba.mobile.home.recycler.customviewholders

import android.content.Context
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.edit
import com.belravel.common.android.loading.autoupdate.AutoupdateManager
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nhl.sabres.R

class CardAutoRefreshToggleG59ViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private val cardTitle: TextView = itemView.findViewById(R.id.card_refresh_name)
    private val autoRefreshToggle: SwitchCompat = itemView.findViewById(R.id.card_refresh_toggle)

    private var refreshEnabled = true
    private var updatePeriod = 30000L

    override fun bind(card: ShadowCard) {
        cardTitle.text = "Auto Refresh"

        val preferences = context.getSharedPreferences("Application Settings Preferences Filename",
                Context.MODE_PRIVATE)

        // If nothing has been stored, the period falls back to AutoupdateManager.DEFAULT_PERIOD.
        updatePeriod = preferences.getLong("Application Settings Preference Auto Refresh",
                AutoupdateManager.DEFAULT_PERIOD)

        // The switch state is set from the period before this bind's listener is attached. For
        // example, a stored 0 shows it off and a stored 30000 shows it on.
        autoRefreshToggle.isChecked = updatePeriod > 0
        autoRefreshToggle.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            autoRefreshToggle.isChecked = isChecked
            // Turning the switch on always stores 30000, whatever non-zero period was stored
            // before.
            updatePeriod = if (autoRefreshToggle.isChecked) {
                30000L
            } else {
                0L
            }
            AutoupdateManager.AUTOUPDATE_PERIOD = updatePeriod

            preferences.edit {
                putLong("Application Settings Preference Auto Refresh", updatePeriod)
            }
        }

        updateStyling(card.style)
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        cardTitle.setTextColor(color)
    }
}
