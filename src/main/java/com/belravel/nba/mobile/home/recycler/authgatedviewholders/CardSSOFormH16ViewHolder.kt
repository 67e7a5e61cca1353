/*
 * Renders a profile form card from info-gate data, loads the user's current profile values and
 * saves edited values back. bind resets the coroutine job, applies styling, then either builds the
 * form from the card's info-gate data or asks the loader to fetch that data. createFormCollection
 * groups fields into read-segment and write-segment key lists. The read map drives getProfileData,
 * which fetches old values through the network helper and then inflates one view per field. The
 * write map is captured by the button's click handler for saveProfile. Edits come back through
 * onProfileUpdated into a position-keyed cache that bind restores into
 * layoutHelper.newProfileData, and fetches run under a per-holder job while saves run in
 * GlobalScope.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.belravel.common.android.ui.ProgressSpinner
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.KeyValuePair
import com.belravel.common.android.util.RxBus
import com.belravel.nba.mobile.accounts.events.ForceRefreshCardsListEvent
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.RedesignCardsListPopup
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nba.mobile.home.recycler.utils.CardSSOFormH16LayoutInflater
import com.belravel.nba.mobile.home.recycler.utils.CardSSOFormH16NetworkHelper
import com.belravel.nba.mobile.home.recycler.utils.ProfileUpdateListener
import com.belravel.nba.mobile.infogate.data.InfoGateData
import com.belravel.nba.mobile.infogate.data.InfoGateFieldData
import com.belravel.nhl.sabres.R

import java.util.concurrent.CancellationException

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Construction throws IllegalArgumentException when the cache provider, or its h16SSOFormCache, is
 * null.
 */
class CardSSOFormH16ViewHolder(
    itemView: View,
    private val loader: RecyclerViewDataLoader?,
    viewHolderCache: ViewHolderCacheProvider?,
    private val provider: MiscDataProvider?,
    private val popup: RedesignCardsListPopup?,
) : BaseViewHolder(itemView), ProfileUpdateListener, CoroutineScope {

    /**
     * Each holder owns its job, so cancelling it on detach stops only this card's coroutines. A
     * cancelled job is replaced on the next bind, so a rebound holder can launch again.
     */
    private var parentJob: Job = Job()
    /**
     * The getter is evaluated on every launch, so after bind swaps in a fresh parentJob, new
     * coroutines attach to the new job rather than the cancelled one.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + parentJob
    /**
     * Flattened fields of every page in page order. It is refilled on each bind and read by
     * createFormCollection, getProfile and inflateSSOFormLayout.
     */
    internal val fieldList: MutableList<InfoGateFieldData> = mutableListOf()
    internal val networkHelper: CardSSOFormH16NetworkHelper = CardSSOFormH16NetworkHelper(this)
    /**
     * The holder is passed both as the scope for the helper's coroutines and as the listener, so
     * field edits arrive in onProfileUpdated.
     */
    internal val layoutHelper: CardSSOFormH16LayoutInflater = CardSSOFormH16LayoutInflater(
        inflater,
        context,
        provider?.activityRef,
        this, // coroutine scope
        this, // profile update listener
    )
    private val ssoFormLayout: LinearLayout = itemView.findViewById(com.belravel.nba.mobileapp.R.id.card_sso_form_fields)
    private val button: TextView = itemView.findViewById(com.belravel.nba.mobileapp.R.id.card_sso_form_button)
    private val spinner: ProgressSpinner = itemView.findViewById(com.belravel.nba.mobileapp.R.id.h16_spinner)
    private val spinnerContainer: ViewGroup = itemView.findViewById<RelativeLayout>(com.belravel.nba.mobileapp.R.id.h16_spinner_frame)
    /**
     * Set in bind before any coroutine is launched, so inflateSSOFormLayout can read it.
     */
    private lateinit var layoutStyle: Style
    /**
     * Keyed by adapterPosition and owned by the cache provider, so edited values outlive this
     * holder when it is recycled and rebound.
     */
    private val ssoFormCache: MutableMap<Int, Map<String, String>> =
        viewHolderCache?.h16SSOFormCache ?: throw kotlin.IllegalArgumentException("Must provide sso form cache")

    override fun bind(card: ShadowCard) {
        if (parentJob.isCancelled) parentJob = Job()
        card.style?.apply {
            this@CardSSOFormH16ViewHolder.updateStyling(this)
        }
        // A card with a null style throws NullPointerException here, so bind needs a styled card.
        layoutStyle = card.style!!

        // Without info-gate data, no form is built on this bind and the loader is handed the card
        // and its current position instead.
        Card.getInfoGateDataItem(card)?.apply {
            bindSSOFormData(this, card)
        } ?: let {
            loader?.loadDataFor(card, adapterPosition)
        }

    }

    private fun bindSSOFormData(
        infoGateData: InfoGateData,
        card: ShadowCard
    ) {
        cardView.redesignAnalyticsReporter.apply {
            // The minor analytics type is rebuilt from the card's content type, analytics id and
            // carousel position.
            this@CardSSOFormH16ViewHolder.overrideAnalyticsTypeMinor(buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, "" ) )
        }

        // Both are cleared first so a recycled holder shows none of the previous card's fields or
        // views.
        fieldList.clear()
        ssoFormLayout.removeAllViews()
        // Null pages and pages with null or empty field lists add nothing.
        infoGateData.run {
            pages.forEach { page ->
                page?.apply {
                    if (fields != null && fields.isNotEmpty()) {
                        fieldList.addAll(page.fields)
                    }
                }


            }
        }

        //if there is cached profile data set on layoutHelper
        if (ssoFormCache.containsKey(adapterPosition) && ssoFormCache[adapterPosition] != null) {
            DLog.v("CardSSOFormH16", "Fetch profile data from cache")
            // The cached map is copied, so later edits in the helper do not change the cached
            // entry itself.
            layoutHelper.newProfileData = ssoFormCache[adapterPosition]!!.toMutableMap()
        }

        // With no fields, the button and spinner are left as they were and no fetch is made.
        if(fieldList.isNotEmpty()) //if sso form fields data
            createFormCollection()
    }

    private fun createFormCollection() {
        // Example: fields A and B with readSegment "r1" and C with "r2" give {r1: [A, B], r2:
        // [C]}, then {r1: keys of A and B, r2: keys of C}.
        val readSegmentToFieldList: Map<String, List<InfoGateFieldData>> =
            fieldList.groupBy {
                it.readSegment
            }

        val readSegmentToKeyList = mutableMapOf<String, List<String>>()
        if (readSegmentToFieldList.isNotEmpty()) {
            readSegmentToFieldList.forEach { readSegmentToField ->
                val readSegmentKey = readSegmentToField.key
                val fieldList = readSegmentToField.value
                val keyList = getFieldList(fieldList)
                readSegmentToKeyList[readSegmentKey] = keyList
            }
        }

        val writeSegmentToFieldList: Map<String, List<InfoGateFieldData>> =
            fieldList.groupBy {
                it.writeSegment
            }
        val writeSegmentToKeyList = mutableMapOf<String, List<String>>()

        if (writeSegmentToFieldList.isNotEmpty()) {
            writeSegmentToFieldList.forEach { writeSegmentToField ->
                val writeSegmentKey = writeSegmentToField.key
                val fieldList = writeSegmentToField.value
                val keyList = getFieldList(fieldList)
                writeSegmentToKeyList[writeSegmentKey] = keyList
            }
        }

        //Editable fields

        val editableList: MutableList<InfoGateFieldData> = mutableListOf()
        val nonEditableList: MutableList<InfoGateFieldData> = mutableListOf()

        // Only the editable count matters below; the non-editable list is not read afterwards.
        fieldList.forEach {
            if (it.editable) {
                editableList.add(it)
            } else nonEditableList.add(it)
        }

        // The button is enabled only when restored cached edits exist, so a fresh form starts with
        // a dimmed, disabled button.
        if (editableList.isEmpty()) button.hide() else {
            button.show()
            setButtonState(!layoutHelper.newProfileData.isEmpty())
            // The listener captures the write map built on this bind, so a rebind replaces it with
            // the new card's map.
            button.setOnClickListener { saveProfile(writeSegmentToKeyList) }
        }

        getProfileData(readSegmentToKeyList)
    }

    /**
     * A field's own key wins. When it is null or empty, each non-empty sub-key is added in the
     * fixed order country, state, city, zip, street1, street2, section, row, seat. Example: key
     * null, keys country "c", zip "z" gives ["c", "z"]. A null list gives an empty list.
     */
    private fun getFieldList(fields: List<InfoGateFieldData>?): List<String> =
        mutableListOf<String>().let { keyList ->
            fields?.forEach { field ->
                if (field.key.isNullOrEmpty()) {
                    field.keys?.apply {
                        if (!country.isNullOrEmpty())
                            keyList.add(country)
                        if (!state.isNullOrEmpty())
                            keyList.add(state)
                        if (!city.isNullOrEmpty())
                            keyList.add(city)
                        if (!zip.isNullOrEmpty())
                            keyList.add(zip)
                        if (!street1.isNullOrEmpty())
                            keyList.add(street1)
                        if (!street2.isNullOrEmpty())
                            keyList.add(street2)
                        if (!section.isNullOrEmpty())
                            keyList.add(section)
                        if (!row.isNullOrEmpty())
                            keyList.add(row)
                        if (!seat.isNullOrEmpty())
                            keyList.add(seat)
                    }
                } else keyList.add(field.key)
            }

            keyList
        }

    internal suspend fun inflateSSOFormLayout() {
        // Views are added in fieldList order, and a field for which the helper returns null is
        // skipped.
        fieldList.forEach { field ->
            layoutHelper.getFieldLayoutView(field, ssoFormLayout,layoutStyle)?.apply {
                ssoFormLayout.addView(this)
            }
        }
    }

    private fun getProfileData(readSegmentMap: Map<String, List<String>>) {
        // Fetch the current profile data, then build the form fields
        launch {
            try {
                Log.d("CardSSOFormH16", "Fetching user profile data for segment")
                // createFormCollection calls this only with a non-empty field list, and grouping
                // that list yields at least one segment, so this early return is not reached from
                // there.
                if(readSegmentMap.isEmpty()) return@launch
                showSpinner()
                // The old values are stored before inflation begins.
                layoutHelper.oldProfileData = (
                    networkHelper.getProfile(
                        fieldList,
                        readSegmentMap
                    )
                )
                hideSpinner()

                Log.d("CardSSOFormH16", "Inflate layout")
                hideSpinner()
                // Inflate all Sso fields
                inflateSSOFormLayout()
            } catch (e: Exception) {
                hideSpinner()
                e.printStackTrace()
                Log.d("CardSSOFormH16", "User Profile data fetch failed")
            }
        }
    }

    @OptIn(DelicateCoroutinesApi::class)
    private fun saveProfile(writeSegmentMap: Map<String, List<String>>) {
        // Save the edited profile values per write segment
        GlobalScope.launch(Dispatchers.Main) {

            try {
                ssoFormLayout.clearFocus()
                val writeSegmentToNewProfileData = mutableMapOf<String, ArrayList<KeyValuePair<String>>>()
                layoutHelper.newProfileData.let {
                    // With no edits, an error popup is shown and nothing is sent.
                    if (it.isNullOrEmpty()) {
                        popup?.showMessagePopup("Error", context.resources.getString(R.string.h16_no_data_popup_message)) ?: Unit
                        return@launch
                    }
                }
                showSpinner()
                //write segment to key value pair.
                if (writeSegmentMap.isNotEmpty()) {
                    // Each write segment gets only the edited pairs whose keys belong to it.
                    // Example: edits {a=1, b=2, c=3} and map {w1: [a], w2: [b, x]} give w1: [a=1],
                    // w2: [b=2]. c is dropped and x is absent. A segment with no matching edit
                    // still gets an empty list.
                    writeSegmentMap.forEach { (writeSegmentKey, keyList) ->

                        val newProfileData = ArrayList<KeyValuePair<String>>()
                        layoutHelper.newProfileData.forEach { (profileKey, profileValue) ->
                            if (keyList.contains(profileKey)) newProfileData.add(
                                KeyValuePair(
                                    profileKey,
                                    profileValue
                                )
                            )
                        }
                        writeSegmentToNewProfileData[writeSegmentKey] = newProfileData
                    }
                }

                if (writeSegmentToNewProfileData.isNotEmpty()) {

                    // Segments are saved one after another inside this coroutine. A false result
                    // does not stop the remaining saves, but any single false selects the error
                    // popup.
                    val result = writeSegmentToNewProfileData.map { writeSegmentToData ->

                        Log.d("CardSSOFormH16", "Saving user profile data")
                        networkHelper.saveProfile(
                            writeSegmentToData.key,
                            writeSegmentToData.value
                        )
                    }

                    hideSpinner()
                    if (result.all { it }) {
                        popup?.showMessagePopup(
                            context.resources.getString(R.string.h16_success_popup_title),
                            context.resources.getString(R.string.h16_success_popup_message)
                        ) ?: Unit
                        // After a full success, an event is posted so the cards list refreshes.
                        RxBus.getInstance().post(ForceRefreshCardsListEvent())
                    } else {
                        popup?.showMessagePopup(
                            context.resources.getString(R.string.h16_error_popup_title),
                            context.resources.getString(R.string.h16_error_popup_message)
                        ) ?: Unit
                    }
                }
                // Pending edits are dropped after both success and failure, but not when an
                // exception is thrown. The position cache and button state are not reset here.
                layoutHelper.newProfileData = mutableMapOf()
            } catch (e: Exception) {
                hideSpinner()
                e.printStackTrace()
                Log.d("CardSSOFormH16", "User Profile data save failed")
            }
        }
    }

    internal fun showSpinner() {
        spinnerContainer.show()
        spinner.startAnimation()
    }

    internal fun hideSpinner() {
        spinnerContainer.hide()
        spinner.stopAnimation()
    }

    override fun updateCardPrimaryTintTextColor(tintColor: Int) {
        button.setTextColor(tintColor)
    }

    override fun updateCardPrimaryTintColor(tintColor: Int) {
        // The same tint is passed for both the fill and the stroke of the rectangle.
        button.background = getStyledRectangleDrawable(
            GradientDrawable(),
            tintColor,
            tintColor,
            1, 5
        )  // TODO: do we need to set tint and stroke color?
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // cancel only this recycler view holders job, not the parent jobs
        // which also effect other view holders.
        parentJob.cancel(CancellationException("H16 Card VH detached/destroyed"))
    }

    /**
     * Each edit replaces this position's cache entry, and an empty map disables the save button.
     */
    override fun onProfileUpdated(profileMap: Map<String,String>) {
        ssoFormCache[adapterPosition] = profileMap
        setButtonState(profileMap.isNotEmpty())
    }

    private fun setButtonState(enableVal: Boolean){
        button.isEnabled = enableVal
        // A disabled button is shown at half opacity.
        button.alpha = if(!enableVal) 0.5f else 1f
    }

}
