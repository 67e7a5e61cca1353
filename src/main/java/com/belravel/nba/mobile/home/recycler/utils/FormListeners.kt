/*
 * Turns edits in the profile form into pending changes held by a CardSSOFormH16LayoutInflater. The
 * text watcher and the three pickers all end in record, which compares each new value with the
 * stored one from oldProfileData, keeps only real changes in newProfileData, and then hands the
 * whole map to the helper's listener. showError is the shared way to flag a mandatory field. The
 * country picker leads into the state picker: when the country changes it clears the pending
 * state, then asks the helper, on the main dispatcher, to load the new country's states.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belravel.nba.mobile.infogate.data.InfoGateFieldData
import com.belravel.nba.mobile.widget.TextPicker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Records a changed value of a form field (or drops it when it is back to the stored one). */
private fun CardSSOFormH16LayoutInflater.record(key: String?, value: String, oldValue: String?) {
    // Without a profile key there is nothing to store, and the listener is not told either.
    if (key.isNullOrEmpty()) return
    // An empty input and a return to the stored value both remove the key, so the map holds only
    // differences. For example, with "A" stored, typing "B" stores B, and typing "A" again drops
    // the entry.
    if (value.isNotEmpty() && value != oldValue) {
        newProfileData[key] = value
    } else {
        newProfileData.remove(key)
    }
    // The listener receives the whole pending map, not just this key.
    listener?.onProfileUpdated(newProfileData)
}

/**
 * Only mandatory fields get the error, and for other fields the error view is left as it is. The
 * current text stays when the validation has no non-empty message.
 */
private fun showError(error: TextView, field: InfoGateFieldData) {
    if (field.mandatory) {
        error.visibility = View.VISIBLE
        field.validation?.errorMessage?.takeIf { it.isNotEmpty() }?.let { error.text = it }
    }
}

/**
 * Follows a raw text field as it is typed: a value that matches the field's validation and differs
 * from the stored one is recorded; any other value is not.
 */
class RawTextWatcher(
    private val input: EditText,
    private val layoutHelper: CardSSOFormH16LayoutInflater,
    private val field: InfoGateFieldData
) : TextWatcher {
    /**
     * Read once at construction, so later changes to oldProfileData are not seen by this watcher.
     */
    private val oldValue: String? = layoutHelper.oldProfileData[field.key]

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString() ?: ""
        val regex = field.validation?.regex
        // A missing or empty regex accepts anything. Otherwise matches needs the whole text to
        // fit, so with "\\d{5}" the text "1234" fails.
        val valid = regex.isNullOrEmpty() || Regex(regex).matches(text)
        if (valid) {
            layoutHelper.record(field.key, text, oldValue)
        } else {
            // An invalid value drops any pending change for the key rather than keeping the last
            // valid one.
            layoutHelper.record(field.key, "", oldValue)
            field.validation?.errorMessage?.takeIf { it.isNotEmpty() }?.let { input.error = it }
        }
    }
}

/**
 * A pick in a drop-down field's list: shows the option's name and records its value.
 */
class DropDownListener(
    private val dropdownText: TextView,
    private val field: InfoGateFieldData,
    private val oldValue: String?,
    private val layoutHelper: CardSSOFormH16LayoutInflater,
    private val error: TextView
) : TextPicker.TextPickerListener {
    override fun onTextPicked(position: Int, text: String) {
        dropdownText.text = text
        // Falls back to the shown text when the position has no option or the option has no value.
        val option = field.options.getOrNull(position)
        val value = option?.value ?: text
        // Picking the stored value again goes through showError, which shows the error view for
        // mandatory fields.
        if (value != oldValue) {
            error.visibility = View.GONE
        } else {
            showError(error, field)
        }
        layoutHelper.record(field.key, value, oldValue)
    }
}

/**
 * A pick in the state list of an address field: shows the state's name and records it (only
 * states of the allowed list, when there is one).
 */
class StatePickerListener(
    private val stateView: TextView,
    private val stateMapping: Map<String, String>,
    private val oldState: String?,
    private val allowedStatesList: List<String>,
    private val layoutHelper: CardSSOFormH16LayoutInflater,
    private val field: InfoGateFieldData,
    private val error: TextView
) : TextPicker.TextPickerListener {
    override fun onTextPicked(position: Int, text: String) {
        // stateMapping is searched by value, so a picked name turns into its key: {"NY": "New
        // York"} and "New York" give "NY". A name with no entry is used as it is.
        val abbreviation = stateMapping.entries.firstOrNull { it.value == text }?.key ?: text
        // The allowed list may hold keys or names, so both forms are checked. A rejected pick
        // changes neither the view nor the pending data.
        if (allowedStatesList.isNotEmpty() && !allowedStatesList.contains(abbreviation) && !allowedStatesList.contains(text)) {
            showError(error, field)
            return
        }
        stateView.text = text
        if (text != oldState) error.visibility = View.GONE else showError(error, field)
        // The shown name, not the abbreviation, is what gets recorded. A null keys object makes
        // record do nothing.
        layoutHelper.record(field.keys?.state, text, oldState)
    }
}

/**
 * A pick in the country list of an address field: shows and records the country, then loads the
 * states of the new country (clearing the state picked before).
 */
class AddressCountryListener(
    private val countryView: TextView,
    private val countriesMap: Map<String, String>,
    private val oldCountryID: String?,
    private val allowedCountryNameList: List<String>,
    private val layoutHelper: CardSSOFormH16LayoutInflater,
    private val field: InfoGateFieldData,
    private val error: TextView,
    private val stateView: TextView,
    private val allowedStatesList: List<String>,
    private val oldState: String?
) : TextPicker.TextPickerListener {
    override fun onTextPicked(position: Int, text: String) {
        // Only country names are checked against the allowed list here.
        if (allowedCountryNameList.isNotEmpty() && !allowedCountryNameList.contains(text)) {
            showError(error, field)
            return
        }
        // A name missing from countriesMap ends the pick silently, after the allowed check and
        // before the view changes.
        val countryId = countriesMap.entries.firstOrNull { it.value == text }?.key ?: return
        countryView.text = text
        error.visibility = View.GONE
        layoutHelper.record(field.keys?.country, text, layoutHelper.oldProfileData[field.keys?.country ?: ""])
        // Only a real change of country clears the state, so picking the stored country again
        // keeps the state already chosen.
        if (countryId != oldCountryID) {
            stateView.text = ""
            layoutHelper.record(field.keys?.state, "", oldState)
        }
        // The state list is loaded last, after the country and the cleared state are recorded, in
        // the helper's own coroutine scope.
        layoutHelper.coroutineScope.launch(Dispatchers.Main) {
            layoutHelper.setStatePicker(countryId, stateView, error, field, allowedStatesList, oldState)
        }
    }
}
