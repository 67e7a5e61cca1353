/*
 * Builds the Android views for a profile form, one field at a time, from InfoGateFieldData
 * descriptions. getFieldLayoutView picks an inflater by the field's type; each inflater fills its
 * inputs from oldProfileData, colours them with the card Style and wires listeners. Changes are
 * written into the shared newProfileData map, and the whole map is passed to the
 * ProfileUpdateListener after each accepted change. The address and date fields also use
 * CardSSOFormH16NetworkHelper and TextPicker or DatePickerDialog to offer country, state and date
 * choices. oldProfileData has to be assigned before views are built, because every inflater reads
 * it only while inflating.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.infogate.data.InfoGateFieldData
import com.belravel.nba.mobile.widget.TextPicker
import com.belravel.nba.mobileapp.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A null inflater makes every field method return null, and a null activity keeps the country,
 * state, dropdown and date pickers from opening. coroutineScope is handed to the network helper
 * and also launches the state picker set-up for address fields.
 */
class CardSSOFormH16LayoutInflater(val inflater: LayoutInflater?, val context: Context, val activity: Activity?, val coroutineScope: CoroutineScope, val listener: ProfileUpdateListener?) {

    /**
     * Each inflater reads this once, at inflation, and copies the values it needs into local "old"
     * variables. Reassigning it afterwards does not refresh views that were already built. An
     * empty string counts the same as a missing key.
     */
    var oldProfileData: Map<String, String>
    /**
     * One map is shared by every field this instance builds. Each accepted edit adds or replaces
     * its key here, and the same map instance, holding all edits so far, goes to the listener.
     */
    var newProfileData: MutableMap<String, String>
    /**
     * Provides the country and state lists the address field asks for. Both calls are suspending
     * and run in the scope given here.
     */
    var networkHelper = CardSSOFormH16NetworkHelper(coroutineScope)

    /**
     * Both maps start empty, so a form built before any profile data is assigned shows blank
     * inputs and no country list is fetched.
     */
    init {
        oldProfileData = mutableMapOf()
        newProfileData = mutableMapOf()
    }

    /**
     * Suspends because the address path waits for the country list. Returns null only when the
     * inflater is null. A field whose key is in its hiddenKeyList still gets a view, but the view
     * is hidden.
     */
    suspend fun getFieldLayoutView(field: InfoGateFieldData, ssoFormLayout: ViewGroup, style: Style) : View? {
        // The type is lowercased before matching, so "Date" and "DATE" both reach the date
        // inflater. Any type not listed, including an empty one, is built as raw text.
        val fieldLayout = when(field.type.lowercase(Locale.getDefault())) {
            "rawtext" -> inflateRawTextFormField(field, ssoFormLayout, style)
            "username" -> inflateUserNameFormField(field, ssoFormLayout, style)
            "address" -> inflateAddressFormField(field, ssoFormLayout, style)
            "phone" -> inflatePhoneFormField(field, ssoFormLayout, style)
            "date" -> inflateDateFormField(field, ssoFormLayout, style)
            "dropdown" -> inflateDropDownFormField(field, ssoFormLayout, style)
            "optinbox" -> inflateCheckboxFormField(field, ssoFormLayout, style)
            "checkbox" -> inflateCheckboxFormField(field, ssoFormLayout, style)
            "seating" -> inflateSeatingFormField(field, ssoFormLayout, style)
            else -> inflateRawTextFormField(field, ssoFormLayout, style)
        }
        return fieldLayout
    }

    /**
     * Single-line text field. It shows an EditText when the field is editable and a plain TextView
     * otherwise, and both are filled from the same stored value.
     */
    private fun inflateRawTextFormField(field: InfoGateFieldData, ssoFormLayout: ViewGroup, style: Style): View? {
        val view = inflater?.inflate(com.belravel.nhl.sabres.R.layout.form_field_type_raw_text, ssoFormLayout, false)
        var oldValue = ""
        return if (view != null) {
            val label = view.findViewById<TextView>(R.id.raw_text_label)
            val textInput = view.findViewById<EditText>(R.id.raw_text_edit_input)
            val staticTextInput = view.findViewById<TextView>(R.id.raw_text_input)
            val error: TextView = view.findViewById(R.id.raw_text_error)
            // All three views start hidden. The editable check further down decides which input is
            // shown, and the error stays hidden until a focus-loss check fails.
            hide(error)
            hide(textInput)
            hide(staticTextInput)
            label.text = field.title

            textInput.hint = field.title
            staticTextInput.hint = field.title

            label.setTextColor(style.getCardPrimaryTextColor(context))
            textInput.setTextColor(style.getCardPrimaryTextColor(context))
            staticTextInput.setTextColor(style.getCardPrimaryTextColor(context))

            // The stored value is used only when the key exists and its value is non-empty. For
            // example, {"city": ""} leaves oldValue as "" and both inputs blank.
            if (oldProfileData.isNotEmpty() && oldProfileData.containsKey(field.key)) {
                oldProfileData[field.key]?.let {
                    if (oldProfileData[field.key]?.isNotEmpty() == true) {
                        oldValue = oldProfileData[field.key]!!
                        staticTextInput.text = oldValue
                        textInput.setText(oldValue)
                    }
                }
            }
            // In editable mode the input cannot take focus from a touch until it is clicked. The
            // click listener turns focus on, and losing focus turns it off again.
            if (field.editable) {
                show(textInput)
                hide(staticTextInput)
                textInput.tag = field.key
                // Only the raw text field attaches this watcher. The username field is built the
                // same way without it.
                textInput.addTextChangedListener(RawTextWatcher(textInput, this, field))
                // Only non-empty text that differs from the prefilled value is stored under
                // field.key and reported. For example, with oldValue "Smith", typing "Smyth"
                // stores {key: "Smyth"}, while typing "Smith" stores nothing.
                textInput.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                    if (!hasFocus) {
                        if (textInput.text.toString().isNotEmpty() && textInput.text.toString() != oldValue) {
                            val newKey = field.key
                            newProfileData[newKey] = textInput.text.toString()
                            listener?.onProfileUpdated(newProfileData)
                            hide(error)
                        } else {
                            if (field.mandatory) {
                                show(error)
                                if(field.validation?.errorMessage?.isNotEmpty() == true) {
                                    error.text = field.validation?.errorMessage
                                }
                            }
                        }
                        // Turning touch focus off again means the next tap reaches the click
                        // listener below instead of just refocusing the field.
                        textInput.isFocusableInTouchMode = false
                        hideKeyboard(textInput)
                    }
                }
                // Focus is requested in a posted Runnable, after the click has been handled and
                // touch focus has been enabled. The keyboard is then shown for that input.
                textInput.setOnClickListener {
                    textInput.isFocusableInTouchMode = true
                    textInput.post(Runnable {
                        textInput.requestFocus()
                        textInput.requestFocusFromTouch()
                        showKeyboard(textInput)
                    })
                }
            } else {
                hide(textInput)
                show(staticTextInput)
            }
            // The view is hidden but still returned with its listeners attached, so the caller can
            // add it to the layout as usual.
            if (field.hiddenKeyList.contains(field.key)) {
                hide(view)
            }
            view
        } else {
            null
        }
    }

    /**
     * Same layout ids, prefill, focus-loss commit and click-to-edit handling as the raw text
     * field, but without a text watcher.
     */
    private fun inflateUserNameFormField(field: InfoGateFieldData, ssoFormLayout: ViewGroup, style: Style): View? {
        val view = inflater?.inflate(com.belravel.nhl.sabres.R.layout.form_field_type_username, ssoFormLayout, false)
        var oldValue = ""
        return if (view != null) {
            val label = view.findViewById<TextView>(R.id.raw_text_label)
            val textInput = view.findViewById<EditText>(R.id.raw_text_edit_input)
            val staticTextInput = view.findViewById<TextView>(R.id.raw_text_input)
            val error: TextView = view.findViewById(R.id.raw_text_error)

            hide(error)
            hide(textInput)
            hide(staticTextInput)

            label.text = field.title


            textInput.hint = field.title
            staticTextInput.hint = field.title

            label.setTextColor(style.getCardPrimaryTextColor(context))
            textInput.setTextColor(style.getCardPrimaryTextColor(context))
            staticTextInput.setTextColor(style.getCardPrimaryTextColor(context))

            if (oldProfileData.isNotEmpty() && oldProfileData.containsKey(field.key)) {
                oldProfileData[field.key]?.let {
                    if (oldProfileData[field.key]?.isNotEmpty() == true) {
                        oldValue = oldProfileData[field.key]!!
                        staticTextInput.text = oldValue
                        textInput.setText(oldValue)
                    }
                }
            }
            if (field.editable) {
                show(textInput)
                hide(staticTextInput)

                // The tag carries the profile key on the input view itself, so code holding only
                // the view can tell which key it edits.
                textInput.tag = field.key
                textInput.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                    if (!hasFocus) {
                        if (textInput.text.toString().isNotEmpty() && textInput.text.toString() != oldValue) {
                            val newKey = field.key
                            newProfileData[newKey] = textInput.text.toString()
                            listener?.onProfileUpdated(newProfileData)
                            hide(error)
                        } else {
                            if (field.mandatory) {
                                show(error)
                                if(field.validation?.errorMessage?.isNotEmpty() == true) {
                                    error.text = field.validation?.errorMessage
                                }
                            }
                        }
                        textInput.isFocusableInTouchMode = false
                        hideKeyboard(textInput)
                    }
                }
                textInput.setOnClickListener {
                    textInput.isFocusableInTouchMode = true
                    textInput.post(Runnable {
                        textInput.requestFocus()
                        textInput.requestFocusFromTouch()
                        showKeyboard(textInput)
                    })
                }
            } else {
                hide(textInput)
                show(staticTextInput)
            }
            if (field.hiddenKeyList.contains(field.key)) {
                hide(view)
            }
            view
        } else {
            null
        }
    }

    /**
     * Address block with country, state, city, zip and two street lines, each stored under its own
     * key in field.keys. It suspends while the country list is fetched. The state picker is set up
     * either in a launched coroutine or directly from the editable branch.
     */
    private suspend fun inflateAddressFormField(field: InfoGateFieldData, ssoFormLayout: ViewGroup, style: Style): View? {
        val view = inflater?.inflate(com.belravel.nhl.sabres.R.layout.form_field_type_address, ssoFormLayout, false)
        // These locals hold the prefilled values. The focus listeners compare against them later,
        // so they must be set before the editable branch wires those listeners.
        var oldCountry = ""
        var oldCountryID = ""
        var oldState = ""
        var oldCity = ""
        var oldZip = ""
        var oldAddress1 = ""
        var oldAddress2 = ""

        return if (view != null) {
            val label = view.findViewById<TextView>(R.id.address_label)
            val address1 = view.findViewById<EditText>(R.id.address_edit_input_address1)
            val address2 = view.findViewById<EditText>(R.id.address_edit_input_address2)
            val city = view.findViewById<EditText>(R.id.address_edit_input_city)
            val stateId = view.findViewById<TextView>(R.id.address_edit_input_state)
            val zip = view.findViewById<EditText>(R.id.address_edit_input_zip)
            val countryId = view.findViewById<TextView>(R.id.address_input_country)
            val address1Static = view.findViewById<TextView>(R.id.address_input_address1)
            val address2Static = view.findViewById<TextView>(R.id.address_input_address2)
            val cityStatic = view.findViewById<TextView>(R.id.address_input_city)
            val stateIdStatic = view.findViewById<TextView>(R.id.address_input_state)
            val zipStatic = view.findViewById<TextView>(R.id.address_input_zip)
            val error: TextView = view.findViewById(R.id.address_error)
            val addressEditContainer = view.findViewById<LinearLayout>(R.id.address_edit_group)
            val addressTextContainer = view.findViewById<LinearLayout>(R.id.address_text_group)

            hide(error)
            label.text = field.title

            label.setTextColor(style.getCardPrimaryTextColor(context))
            address1.setTextColor(style.getCardPrimaryTextColor(context))
            address2.setTextColor(style.getCardPrimaryTextColor(context))
            city.setTextColor(style.getCardPrimaryTextColor(context))
            stateId.setTextColor(style.getCardPrimaryTextColor(context))
            countryId.setTextColor(style.getCardPrimaryTextColor(context))
            address1Static.setTextColor(style.getCardPrimaryTextColor(context))
            address2Static.setTextColor(style.getCardPrimaryTextColor(context))
            cityStatic.setTextColor(style.getCardPrimaryTextColor(context))
            zipStatic.setTextColor(style.getCardPrimaryTextColor(context))
            stateIdStatic.setTextColor(style.getCardPrimaryTextColor(context))
            zip.setTextColor(style.getCardPrimaryTextColor(context))


            // Empty lists stand for "no restriction given" and are passed on to the country and
            // state picker listeners unchanged.
            var allowedCountryNameList: List<String> = listOf()
            if (field.validation?.allowedCountries?.elements?.isNotEmpty() == true) {
                allowedCountryNameList = field.validation?.allowedCountries?.elements!!
            }

            var allowedStatesList: List<String> = listOf()
            if (field.validation?.allowedStates?.elements?.isNotEmpty() == true) {
                allowedStatesList = field.validation?.allowedStates?.elements!!
            }

            // Maps a country ID to its display name. The picker shows the names, in the order the
            // IDs were first inserted.
            val countriesMap = mutableMapOf<String, String>()

            val keys = field.keys
            // Showing, hiding and prefilling the sub-inputs, the country fetch and the state
            // picker launch all happen only when keys exist and some profile data was loaded.
            // Otherwise the sub-inputs keep the visibility the layout gives them.
            if (keys != null && oldProfileData.isNotEmpty()) {
                val countryKey = keys.country
                // Unlike the seating field, which checks the key value, the address field hides a
                // part when hiddenKeyList holds the literal part name, such as "country".
                if(countryKey.isNullOrEmpty() || field.hiddenKeyList.contains("country")){
                    hide(countryId)
                } else {
                    show(countryId)
                    if (oldProfileData.containsKey(countryKey)) {
                        oldProfileData[countryKey]?.let {
                            if (oldProfileData[countryKey]?.isNotEmpty() == true) {
                                // The stored country is a display name, not an ID. It is shown as
                                // is and matched against the fetched list below.
                                oldCountry = oldProfileData[countryKey]!!
                                countryId.text = oldCountry
                            }
                        }
                    }
                    val locale = context.resources.configuration.locale.country
                    // Suspends until the helper returns. A null or empty result leaves
                    // countriesMap with only the device entry added next.
                    val countryData = networkHelper.getCountryList(context)
                    val countries = countryData?.countries
                    // This entry is inserted first so the device's own country heads the picker
                    // list, because mutableMapOf keeps insertion order. For example, with device
                    // country "CA" and a list of US then CA, the picker shows Canada, then United
                    // States. If "CA" is not in the list, its value stays "".
                    countriesMap[locale] = ""
                    if (!countries.isNullOrEmpty()){
                        for (country in countries) {
                            // oldCountryID is found by name. If the stored name is "Canada" and
                            // the list has an entry with that name and ID "CA", oldCountryID
                            // becomes "CA". With no match it stays "".
                            if (country.country.countryName == oldCountry) {
                                oldCountryID = country.country.countryID
                            }
                            if (country.country.countryID == locale){
                                countriesMap[locale] = country.country.countryName
                            } else {
                                countriesMap[country.country.countryID] = country.country.countryName
                            }
                        }
                    }
                }
                val cityKey = keys.city
                if(cityKey.isNullOrEmpty() || field.hiddenKeyList.contains("city")){
                    hide(city)
                    hide(cityStatic)
                } else {
                    show(city)
                    show(cityStatic)
                    if (oldProfileData.containsKey(cityKey)) {
                        oldProfileData[cityKey]?.let {
                            if (oldProfileData[cityKey]?.isNotEmpty() == true) {
                                oldCity = oldProfileData[cityKey]!!
                                city.setText(oldCity)
                                cityStatic.text = oldCity
                            }
                        }
                    }
                }
                val stateKey = keys.state
                if(stateKey.isNullOrEmpty() || field.hiddenKeyList.contains("state")){
                    hide(stateId)
                    hide(stateIdStatic)
                } else {
                    show(stateId)
                    show(stateIdStatic)

                    if (oldProfileData.containsKey(stateKey)) {
                        oldProfileData[stateKey]?.let {
                            if (oldProfileData[stateKey]?.isNotEmpty() == true) {
                                oldState = oldProfileData[stateKey]!!
                                stateId.text = oldState
                                stateIdStatic.text = oldState
                            }
                        }
                    }
                    // Runs after the country loop, so it gets the oldCountryID resolved above.
                    // That value is empty when the country is hidden or its name is not in the
                    // list. The state list is fetched inside setStatePicker.
                    coroutineScope.launch(Dispatchers.Main) {
                        setStatePicker(oldCountryID, stateId, error, field, allowedStatesList, oldState)
                    }
                }
                val zipKey = keys.zip
                if(zipKey.isNullOrEmpty() || field.hiddenKeyList.contains("zip")){
                    hide(zip)
                    hide(zipStatic)
                } else {
                    show(zip)
                    show(zipStatic)
                    if (oldProfileData.containsKey(zipKey)) {
                        oldProfileData[zipKey]?.let {
                            if (oldProfileData[zipKey]?.isNotEmpty() == true) {
                                oldZip = oldProfileData[zipKey]!!
                                zip.setText(oldZip)
                                zipStatic.text = oldZip
                            }
                        }
                    }
                }
                val street1 = keys.street1
                if(street1.isNullOrEmpty() || field.hiddenKeyList.contains("street1")){
                    hide(address1)
                    hide(address1Static)
                } else {
                    show(address1)
                    show(address1Static)

                    if (oldProfileData.containsKey(street1)) {
                        oldProfileData[street1]?.let {
                            if (oldProfileData[street1]?.isNotEmpty() == true) {
                                oldAddress1 = oldProfileData[street1]!!
                                address1.setText(oldAddress1)
                                address1Static.text = oldAddress1
                            }
                        }
                    }
                }
                val street2 = keys.street2
                if(street2.isNullOrEmpty() || field.hiddenKeyList.contains("street2")){
                    hide(address2)
                    hide(address2Static)
                } else {
                    show(address2)
                    show(address2Static)

                    if (oldProfileData.containsKey(street2)) {
                        oldProfileData[street2]?.let {
                            if (oldProfileData[street2]?.isNotEmpty() == true) {
                                oldAddress2 = oldProfileData[street2]!!
                                address2.setText(oldAddress2)
                                address2Static.text = oldAddress2
                            }
                        }
                    }
                }
            }
            // Editable mode shows the edit container and wires each input. The country choice
            // itself is passed to AddressCountryListener, which also receives the state view and
            // allowed states.
            if (field.editable) {
                hide(address2Static)
                hide(address1Static)

                show(addressEditContainer)
                hide(addressTextContainer)

                // When the country part is hidden but a default country is configured, the state
                // list for that default is loaded directly, and no country picker is wired.
                val country = field.defaultCountry
                if (field.hiddenKeyList.contains("country") && !country.isNullOrEmpty()) {
                    setStatePicker(
                        country,
                        stateId,
                        error,
                        field, allowedStatesList,
                        oldState
                    )
                } else {
                    countryId.tag = field.keys.country
                    countryId.isFocusableInTouchMode = true
                    countryId.isClickable = true
                    val countryListener = AddressCountryListener(
                        countryId, countriesMap,
                        oldCountryID, allowedCountryNameList, this, field, error, stateId, allowedStatesList, oldState
                    )
                    // On focus loss this listener only shows or hides the error. It writes nothing
                    // to newProfileData.
                    countryId.onFocusChangeListener =
                        View.OnFocusChangeListener { _, hasFocus ->
                            if (!hasFocus) {
                                if (countryId.text.toString().isNotEmpty() && countryId.text.toString() != oldCountry) {
                                    hide(error)
                                } else {
                                    if (field.mandatory) {
                                        show(error)
                                        if (field.validation?.errorMessage?.isNotEmpty() == true) {
                                            error.text = field.validation?.errorMessage
                                        }
                                    }
                                }
                                countryId.isFocusableInTouchMode = false
                            }
                        }
                    // The picker lists countriesMap's names. It opens only when there is an
                    // activity and at least one country.
                    countryId.setOnClickListener {
                        if (activity != null) {
                            val countryListDialog = TextPicker(activity,
                            ArrayList(countriesMap.values), countryListener)
                            if (countriesMap.isNotEmpty()){
                                countryListDialog.showTextPicker()
                            }
                        }
                    }
                }

                // City, zip and both street lines follow the raw text rule, but each stores its
                // text under its own key from field.keys.
                city.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                    if (!hasFocus) {
                        if (city.text.toString().isNotEmpty() && city.text.toString() != oldCity) {
                            newProfileData[field.keys.city] = city.text.toString()
                            listener?.onProfileUpdated(newProfileData)
                            hide(error)
                        } else {
                            if (field.mandatory) {
                                show(error)
                                if(field.validation?.errorMessage?.isNotEmpty() == true) {
                                    error.text = field.validation?.errorMessage
                                }
                            }
                        }
                        city.isFocusableInTouchMode = false
                        hideKeyboard(city)
                    }
                }
                city.setOnClickListener {
                    city.isFocusableInTouchMode = true
                    city.post(Runnable {
                        city.requestFocus()
                        city.requestFocusFromTouch()
                        showKeyboard(city)
                    })
                }

                zip.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                    if (!hasFocus) {
                        if (zip.text.toString().isNotEmpty() && zip.text.toString() != oldZip) {
                            newProfileData[field.keys.zip] = zip.text.toString()
                            listener?.onProfileUpdated(newProfileData)
                            hide(error)
                        } else {
                            if (field.mandatory) {
                                show(error)
                                if(field.validation?.errorMessage?.isNotEmpty() == true) {
                                    error.text = field.validation?.errorMessage
                                }
                            }
                        }
                        zip.isFocusableInTouchMode = false
                        hideKeyboard(zip)
                    }
                }
                zip.setOnClickListener {
                    zip.isFocusableInTouchMode = true
                    zip.post(Runnable {
                        zip.requestFocus()
                        zip.requestFocusFromTouch()
                        showKeyboard(zip)
                    })
                }

                address1.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                    if (!hasFocus) {
                        if (address1.text.toString().isNotEmpty() && address1.text.toString() != oldAddress1) {
                            newProfileData[field.keys.street1] = address1.text.toString()
                            listener?.onProfileUpdated(newProfileData)
                            hide(error)
                        } else {
                            if (field.mandatory) {
                                show(error)
                                if(field.validation?.errorMessage?.isNotEmpty() == true) {
                                    error.text = field.validation?.errorMessage
                                }
                            }
                        }
                        address1.isFocusableInTouchMode = false
                        hideKeyboard(address1)
                    }
                }
                address1.setOnClickListener {
                    address1.isFocusableInTouchMode = true
                    address1.post(Runnable {
                        address1.requestFocus()
                        address1.requestFocusFromTouch()
                        showKeyboard(address1)
                    })
                }
                address2.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                    if (!hasFocus) {
                        if (address2.text.toString().isNotEmpty() && address2.text.toString() != oldAddress2) {
                            newProfileData[field.keys.street2] = address2.text.toString()
                            listener?.onProfileUpdated(newProfileData)
                            hide(error)
                        } else {
                            if (field.mandatory) {
                                show(error)
                                if(field.validation?.errorMessage?.isNotEmpty() == true) {
                                    error.text = field.validation?.errorMessage
                                }
                            }
                        }
                        address2.isFocusableInTouchMode = false
                        hideKeyboard(address2)
                    }
                }
                address2.setOnClickListener {
                    address2.isFocusableInTouchMode = true
                    address2.post(Runnable {
                        address2.requestFocus()
                        address2.requestFocusFromTouch()
                        showKeyboard(address2)
                    })
                }
            } else {
                // Read-only mode swaps the edit container for the text container, which shows the
                // prefilled static copies.
                hide(address2)
                hide(address1)
                hide(addressEditContainer)
                show(addressTextContainer)
            }
            view
        } else {
            null
        }
    }

    /**
     * Date field shown as MM/dd/yyyy and stored in DateFormatter's ISO 8601 format. Values come
     * from a DatePickerDialog, and mandatory fields are checked against a cutoff date.
     */
    private fun inflateDateFormField(field: InfoGateFieldData, ssoFormLayout: ViewGroup, style: Style): View? {
        val view = inflater?.inflate(com.belravel.nhl.sabres.R.layout.form_field_type_date, ssoFormLayout, false)
        var oldDate = ""
        return if (view != null) {
            val label = view.findViewById<TextView>(R.id.date_label)
            val dateSelect = view.findViewById<TextView>(R.id.date_input)
            val error: TextView = view.findViewById(R.id.date_error)
            hide(error)
            label.text = field.title
            dateSelect.hint = field.title

            label.setTextColor(style.getCardPrimaryTextColor(context))
            dateSelect.setTextColor(style.getCardPrimaryTextColor(context))

            // This is the cutoff date. Without minAge it is the current moment. With minAge 18 it
            // is the same month and day, 18 years back, keeping the current time of day.
            val today = Calendar.getInstance()
            var minAge: Int? = null
            if (field.validation?.minAge != null) {
                minAge = field.validation?.minAge
                val year = Calendar.getInstance()[Calendar.YEAR] - minAge!!
                val month = Calendar.getInstance()[Calendar.MONTH]
                val day = Calendar.getInstance()[Calendar.DAY_OF_MONTH]
                today.set(year, month, day)
            }
            // The stored value is parsed as ISO 8601 and shown as MM/dd/yyyy. oldDate keeps the
            // raw stored string, which is what a newly picked date is compared with.
            if (oldProfileData.isNotEmpty() && oldProfileData.containsKey(field.key)) {
                oldProfileData[field.key]?.let {
                    if (oldProfileData[field.key]?.isNotEmpty() == true) {
                        oldDate = oldProfileData[field.key]!!
                        val date = DateFormatter.DATE_FORMATTER_ISO_8601
                        try {
                            val formattedDate = date.parse(it)
                            val sdf = SimpleDateFormat("MM/dd/yyyy")
                            val dateString = DateFormatter.formatDate(formattedDate, sdf)
                            dateSelect.text = dateString
                        } catch (e: Exception) {
                            e.message?.let { it1 -> Log.e("SSOFormViewInflater", it1) }
                            e.printStackTrace()
                        }
                    }
                }
            }
            if (field.editable) {
                dateSelect.tag = field.key
                dateSelect.isFocusableInTouchMode = true
                dateSelect.isClickable = true
                // The picker opens on today's date, not on the stored date, and selectedDate keeps
                // the last pick between openings.
                val selectedDate = Calendar.getInstance()
                val mDateSetListener =

                    DatePickerDialog(context,
                        { _, year, month, day ->
                        selectedDate.set(year, month, day, 0, 0, 0)
                        try {
                            val sdf = SimpleDateFormat("MM/dd/yyyy")
                            dateSelect.text =
                                DateFormatter.formatDate(selectedDate.time, sdf)

                            val selectedDateTime = selectedDate.timeInMillis
                            // A mandatory field rejects dates after the cutoff. With minAge 18, a
                            // birth date one day short of 18 years ago shows the error and stores
                            // nothing. The chosen text still stays on screen.
                            if (field.mandatory && selectedDateTime > today.timeInMillis) {
                                show(error)
                                if (field.validation?.errorMessage?.isNotEmpty() == true) {
                                    error.text = field.validation?.errorMessage
                                }
                            } else {
                                hide(error)
                                val formattedDate = DateFormatter.DATE_FORMATTER_ISO_8601
                                val dateString =
                                    formattedDate.format(selectedDate.time)
                                // The newly formatted ISO string is compared with the raw stored
                                // string, so re-picking the stored date adds nothing to
                                // newProfileData.
                                if (dateString != oldDate) {
                                    val newKey = field.key
                                    newProfileData[newKey] = dateString
                                    listener?.onProfileUpdated(newProfileData)
                                }

                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }, selectedDate[Calendar.YEAR], selectedDate[Calendar.MONTH],
                        selectedDate[Calendar.DAY_OF_MONTH])

                // Cancelling only logs the held date. No data or view changes.
                mDateSetListener.setOnCancelListener { dialog ->
                    val index: Int = selectedDate.get(Calendar.YEAR)
                    val dateType: Int = selectedDate.get(Calendar.MONTH)
                    val position: Int = selectedDate.get(Calendar.DAY_OF_MONTH)
                    DLog.v("H16", "Date picker CANCELED with date: year: $index month: $dateType day: $position")
                }
                // On focus loss a non-empty date hides the error, and an empty one on a mandatory
                // field shows it. Nothing is stored here.
                dateSelect.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                    if (!hasFocus) {
                        if (dateSelect.text.toString().isNotEmpty()) {
                            hide(error)
                        } else {
                            if (field.mandatory) {
                                show(error)
                                if(field.validation?.errorMessage?.isNotEmpty() == true) {
                                    error.text = field.validation?.errorMessage
                                }
                            }
                        }
                        dateSelect.isFocusableInTouchMode = false
                    }
                }
                // The dialog is built with context but shown only when an activity is present.
                dateSelect.setOnClickListener {
                    if (activity != null) {
                        mDateSetListener.show()
                    }
                }
            }
            if (field.hiddenKeyList.contains(field.key)) {
                hide(view)
            }
            view
        } else {
            null
        }
    }

    /**
     * Phone input that is checked against an optional regex from the field's validation before it
     * is stored.
     */
    private fun inflatePhoneFormField(field: InfoGateFieldData, ssoFormLayout: ViewGroup, style: Style): View? {
        val view = inflater?.inflate(com.belravel.nhl.sabres.R.layout.form_field_type_phone, ssoFormLayout, false)
        var oldValue = ""
        return if (view != null) {
            val label = view.findViewById<TextView>(R.id.phone_label)
            val phoneInputView = view.findViewById<EditText>(R.id.phone_edit_input)
            val staticTextPhone = view.findViewById<TextView>(R.id.phone_text_input)
            val error: TextView = view.findViewById(R.id.phone_error)
            var regexPattern = ""
            hide(error)
            hide(phoneInputView)
            hide(staticTextPhone)
            label.text = field.title
            phoneInputView.hint = field.title

            staticTextPhone.hint = field.title

            label.setTextColor(style.getCardPrimaryTextColor(context))
            staticTextPhone.setTextColor(style.getCardPrimaryTextColor(context))
            phoneInputView.setTextColor(style.getCardPrimaryTextColor(context))
            // An empty pattern means the text is stored without a regex check.
            if (field.validation?.regex != null) {
                regexPattern = field.validation?.regex!!
            }
            if (oldProfileData.isNotEmpty() && oldProfileData.containsKey(field.key)) {
                oldProfileData[field.key]?.let {
                    if (oldProfileData[field.key]?.isNotEmpty() == true) {
                        oldValue = oldProfileData[field.key]!!
                        staticTextPhone.text = oldValue
                        phoneInputView.setText(oldValue)
                    }
                }
            }
            if (field.editable) {
                show(phoneInputView)
                hide(staticTextPhone)

                phoneInputView.tag = field.key
                // Without a regex, non-empty text that differs from oldValue is stored. With a
                // regex, non-empty text must match the whole pattern. For example, pattern
                // "\d{10}" accepts "0123456789" and rejects "012-345", which shows the error if
                // the field is mandatory.
                phoneInputView.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                    if (!hasFocus) {
                        if (phoneInputView.text.toString()
                                .isNotEmpty() && phoneInputView.text.toString() != oldValue && regexPattern.isEmpty()
                        ) {
                            val newKey = field.key
                            newProfileData[newKey] = phoneInputView.text.toString()
                            listener?.onProfileUpdated(newProfileData)
                            hide(error)
                        } else if(phoneInputView.text.toString()
                                .isNotEmpty() && regexPattern.isNotEmpty() &&
                            phoneInputView.text.toString().matches(Regex(regexPattern))
                        ) {
                            val newKey = field.key
                            newProfileData[newKey] = phoneInputView.text.toString()
                            listener?.onProfileUpdated(newProfileData)
                            hide(error)
                        }else {
                            if (field.mandatory) {
                                show(error)
                                if(field.validation?.errorMessage?.isNotEmpty() == true) {
                                    error.text = field.validation?.errorMessage
                                }
                            }
                        }
                        phoneInputView.isFocusableInTouchMode = false
                        hideKeyboard(phoneInputView)
                    }
                }
                phoneInputView.setOnClickListener {
                    phoneInputView.isFocusableInTouchMode = true
                    phoneInputView.post(Runnable {
                        phoneInputView.requestFocus()
                        phoneInputView.requestFocusFromTouch()
                        showKeyboard(phoneInputView)
                    })
                }
            } else {
                hide(phoneInputView)
                show(staticTextPhone)
            }
            if (field.hiddenKeyList.contains(field.key)) {
                hide(view)
            }
            view
        } else {
            null
        }
    }

    /**
     * Either a single true/false checkbox or a group of option checkboxes where at most one can be
     * checked. The field's editable flag and hiddenKeyList are not read here.
     */
    private fun inflateCheckboxFormField(field: InfoGateFieldData, ssoFormLayout: ViewGroup, style: Style): View? {
        val view = inflater?.inflate(com.belravel.nhl.sabres.R.layout.form_field_type_checkbox, ssoFormLayout, false)
        return if (view != null) {
            val checkboxHolder = view.findViewById<LinearLayout>(R.id.checkbox_root_container)
            val label = view.findViewById<TextView>(R.id.checkbox_label)

            label.setTextColor(style.getCardPrimaryTextColor(context))
            hide(label)

            // No options means a single checkbox titled with the field title. With options, the
            // label shows the title and each option gets its own checkbox.
            val options = field.options
            if (options.isNullOrEmpty()) {
                // The !! cannot throw, because view is non-null only when inflater was non-null.
                val checkboxView = inflater!!.inflate(com.belravel.nhl.sabres.R.layout.card_checkbox, checkboxHolder, false)
                val checkboxText = checkboxView.findViewById<TextView>(R.id.checkbox_text)
                val checkbox = checkboxView.findViewById<CheckBox>(R.id.checkbox_input)
                hide(label)

                checkboxText.text = field.title
                checkboxText.setTextColor(style.getCardPrimaryTextColor(context))

                // A stored "true" (any case) checks the box and any other non-empty value unchecks
                // it. A missing or empty stored value falls back to field.checked, and if that is
                // null the box keeps its layout default.
                val oldValue = if(oldProfileData.isNotEmpty() && oldProfileData.containsKey(field.key)) {
                    if (oldProfileData[field.key]?.isNotEmpty() == true) {
                        oldProfileData[field.key]?.toBoolean()
                    } else {
                        field.checked
                    }
                } else  {
                    field.checked
                }

                if (oldValue != null) {
                    // An inverted field displays the opposite of the stored value. The saved
                    // value is inverted back from the checked state.
                    if (field.inverted) {
                        checkbox.isChecked = !oldValue
                    } else {
                        checkbox.isChecked = oldValue
                    }
                }

                // Every toggle stores "true" or "false" under field.key and notifies the listener,
                // even when the result equals the original value.
                checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
                    val newKey = field.key
                    newProfileData[newKey] = (if (field.inverted) !buttonView.isChecked else buttonView.isChecked).toString()
                    listener?.onProfileUpdated(newProfileData)
                }
                checkboxHolder.addView(checkboxView)
            } else {
                // optionList collects every checkbox so a checked one can uncheck the rest.
                // removeAllViews clears the holder before the options are added.
                val optionList = arrayListOf<CheckBox>()
                checkboxHolder.removeAllViews()
                show(label)
                label.text = field.title
                label.setTextColor(style.getCardPrimaryTextColor(context))
                for (option in options) {
                    val checkboxView = inflater!!.inflate(com.belravel.nhl.sabres.R.layout.card_checkbox, checkboxHolder, false)
                    val checkboxText = checkboxView.findViewById<TextView>(R.id.checkbox_text)
                    val checkbox = checkboxView.findViewById<CheckBox>(R.id.checkbox_input)
                    checkbox.tag = option.name
                    optionList.add(checkbox)

                    checkboxText.text = option.name
                    checkboxText.setTextColor(style.getCardPrimaryTextColor(context))

                    // An option starts checked when the stored value equals its value, ignoring
                    // case. A missing or empty stored value applies field.checked to every option
                    // alike.
                    val oldValue = if(oldProfileData.isNotEmpty() && oldProfileData.containsKey(field.key)) {
                        if (oldProfileData[field.key]?.isNotEmpty() == true) {
                            oldProfileData[field.key]?.equals(option.value, true)
                        } else {
                            field.checked
                        }
                    } else {
                        field.checked
                    }

                    if (oldValue != null) {
                        if (field.inverted) {
                            checkbox.isChecked = !oldValue
                        } else {
                            checkbox.isChecked = oldValue
                        }
                    }

                    // Checking A while B is checked sets B unchecked. B's own listener then
                    // removes the key and notifies, and A's listener goes on to store A's value
                    // and notify again. Unchecking the checked option removes the key.
                    checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
                        if (buttonView.isChecked) {
                            for (check in optionList) {
                                if (check != buttonView) {
                                    check.isChecked = false
                                }
                            }
                            if (newProfileData.containsKey(field.key)) {
                                newProfileData.remove(field.key)
                            }
                            newProfileData[field.key] = option.value
                        } else {
                            if (newProfileData.containsKey(field.key)) {
                                newProfileData.remove(field.key)
                            }
                        }
                        listener?.onProfileUpdated(newProfileData)


                    }
                    checkboxHolder.addView(checkboxView)
                }
            }
            view
        } else {
            null
        }
    }

    /**
     * Seating block with section, row and seat, each stored under its own key from field.keys. It
     * uses the same click-to-edit and focus-loss commit handling as the text fields.
     */
    private fun inflateSeatingFormField(field: InfoGateFieldData, ssoFormLayout: ViewGroup, style: Style): View? {
        val view = inflater?.inflate(com.belravel.nhl.sabres.R.layout.form_field_type_seating_info, ssoFormLayout, false)
        var oldSection = ""
        var oldRow = ""
        var oldSeat = ""
        return if (view != null) {
            val label = view.findViewById<TextView>(R.id.seating_info_label)
            val section = view.findViewById<EditText>(R.id.seating_edit_input_section)
            val seat = view.findViewById<EditText>(R.id.seating_edit_input_seat)
            val row = view.findViewById<EditText>(R.id.seating_edit_input_row)
            val sectionStatic = view.findViewById<TextView>(R.id.seating_input_section)
            val seatStatic = view.findViewById<TextView>(R.id.seating_input_seat)
            val rowStatic = view.findViewById<TextView>(R.id.seating_input_row)
            val error: TextView = view.findViewById(R.id.seating_info_error)
            val seatingInfoEditContainer = view.findViewById<LinearLayout>(R.id.seating_edit_group)
            val seatingInfoTextContainer = view.findViewById<LinearLayout>(R.id.seating_text_group)

            hide(error)
            label.text = field.title

            label.setTextColor(style.getCardPrimaryTextColor(context))
            section.setTextColor(style.getCardPrimaryTextColor(context))
            row.setTextColor(style.getCardPrimaryTextColor(context))
            seat.setTextColor(style.getCardPrimaryTextColor(context))
            seatStatic.setTextColor(style.getCardPrimaryTextColor(context))
            rowStatic.setTextColor(style.getCardPrimaryTextColor(context))
            sectionStatic.setTextColor(style.getCardPrimaryTextColor(context))
            val keys = field.keys
            // Sub-inputs are shown, hidden or prefilled only when keys exist and profile data was
            // loaded. Otherwise they keep their layout visibility.
            if (keys != null) {
                if (oldProfileData.isNotEmpty()) {
                    val sectionKey = keys.section
                    // Here hiddenKeyList is checked for the key value itself, not for a part name
                    // as in the address field.
                    if(sectionKey.isNullOrEmpty() || field.hiddenKeyList.contains(sectionKey)){
                        hide(section)
                        hide(sectionStatic)
                    } else {
                        show(section)
                        show(sectionStatic)
                        if (oldProfileData.containsKey(sectionKey)) {
                            oldProfileData[sectionKey]?.let {
                                if (oldProfileData[sectionKey]?.isNotEmpty() == true) {
                                    oldSection = oldProfileData[sectionKey]!!
                                    section.setText(oldSection)
                                    sectionStatic.text = oldSection
                                }
                            }
                        }
                    }
                    val rowKey = keys.row
                    if(rowKey.isNullOrEmpty() || field.hiddenKeyList.contains(rowKey)){
                        hide(row)
                        hide(rowStatic)
                    } else {
                        show(row)
                        show(rowStatic)
                        if (oldProfileData.containsKey(rowKey)) {
                            oldProfileData[rowKey]?.let {
                                if (oldProfileData[rowKey]?.isNotEmpty() == true) {
                                    oldRow = oldProfileData[rowKey]!!
                                    row.setText(oldRow)
                                    rowStatic.text = oldRow
                                }
                            }
                        }
                    }
                    val seatKey = keys.seat
                    if(seatKey.isNullOrEmpty() || field.hiddenKeyList.contains(seatKey)){
                        hide(seat)
                        hide(seatStatic)
                    } else {
                        show(seat)
                        show(seatStatic)
                        if (oldProfileData.containsKey(seatKey)) {
                            oldProfileData[seatKey]?.let {
                                if (oldProfileData[seatKey]?.isNotEmpty() == true) {
                                    oldSeat = oldProfileData[seatKey]!!
                                    seat.setText(oldSeat)
                                    seatStatic.text = oldSeat
                                }
                            }
                        }
                    }
                }
            }

            if (field.editable) {
                show(seatingInfoEditContainer)
                hide(seatingInfoTextContainer)

                section.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                    if (!hasFocus) {
                        if (section.text.toString().isNotEmpty() && section.text.toString() != oldSection) {
                            // The text is stored under keys.section. keys is non-null here because
                            // this listener exists only when field.keys is non-null.
                            val newKey = field.keys?.section
                            newProfileData[newKey!!] = section.text.toString()
                            listener?.onProfileUpdated(newProfileData)
                            hide(error)
                        } else {
                            if (field.mandatory) {
                                show(error)
                                if(field.validation?.errorMessage?.isNotEmpty() == true) {
                                    error.text = field.validation?.errorMessage
                                }
                            }
                        }
                        section.isFocusableInTouchMode = false
                        hideKeyboard(section)
                    }
                }
                section.setOnClickListener {
                    section.isFocusableInTouchMode = true
                    section.post(Runnable {
                        section.requestFocus()
                        section.requestFocusFromTouch()
                        showKeyboard(section)
                    })
                }
                row.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                    if (!hasFocus) {
                        if (row.text.toString().isNotEmpty() && row.text.toString() != oldRow) {
                            val newKey = field.keys?.row
                            newProfileData[newKey!!] = row.text.toString()
                            listener?.onProfileUpdated(newProfileData)
                            hide(error)
                        } else {
                            if (field.mandatory) {
                                show(error)
                                if (field.validation?.errorMessage?.isNotEmpty() == true) {
                                    error.text = field.validation?.errorMessage
                                }
                            }
                        }
                        row.isFocusableInTouchMode = false
                        hideKeyboard(row)
                    }
                }
                row.setOnClickListener {
                    row.isFocusableInTouchMode = true
                    row.post(Runnable {
                        row.requestFocus()
                        row.requestFocusFromTouch()
                        showKeyboard(row)
                    })
                }
                seat.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                    if (!hasFocus) {
                        if (seat.text.toString().isNotEmpty() && seat.text.toString() != oldSeat) {
                            val newKey = field.keys?.seat
                            newProfileData[newKey!!] = seat.text.toString()
                            listener?.onProfileUpdated(newProfileData)
                            hide(error)
                        } else {
                            if (field.mandatory) {
                                show(error)
                                if(field.validation?.errorMessage?.isNotEmpty() == true) {
                                    error.text = field.validation?.errorMessage
                                }
                            }
                        }
                        seat.isFocusableInTouchMode = false
                        hideKeyboard(seat)
                    }
                }
                seat.setOnClickListener {
                    seat.isFocusableInTouchMode = true
                    seat.post(Runnable {
                        seat.requestFocus()
                        seat.requestFocusFromTouch()
                        showKeyboard(seat)
                    })
                }
            } else {
                hide(seatingInfoEditContainer)
                show(seatingInfoTextContainer)
            }
            view
        } else {
            null
        }
    }

    /**
     * Dropdown that shows option names and stores option values. The choice itself is handled by
     * DropDownListener, which receives the old value and the error view.
     */
    private fun inflateDropDownFormField(field: InfoGateFieldData, ssoFormLayout: ViewGroup, style: Style): View? {
        val view = inflater?.inflate(com.belravel.nhl.sabres.R.layout.form_field_type_dropdown, ssoFormLayout, false)
        var oldValue = ""
        return if (view != null) {
            val label = view.findViewById<TextView>(R.id.dropdown_label)
            val dropdownText = view.findViewById<TextView>(R.id.dropdown_input)
            val error: TextView = view.findViewById(R.id.dropdown_error)
            hide(error)

            label.setTextColor(style.getCardPrimaryTextColor(context))
            label.text = field.title
            dropdownText.hint = field.title
            label.setTextColor(style.getCardPrimaryTextColor(context))
            dropdownText.setTextColor(style.getCardPrimaryTextColor(context))

            // Only the stored value is read here. The displayed text is set below, from the option
            // whose value matches it.
            if (oldProfileData.isNotEmpty() && oldProfileData.containsKey(field.key)) {
                oldProfileData[field.key]?.let {
                    if (oldProfileData[field.key]?.isNotEmpty() == true) {
                        oldValue = oldProfileData[field.key]!!
                    }
                }
            }

            val optionsList: ArrayList<String> = arrayListOf()
            val options = field.options
            if (!options.isNullOrEmpty()) {
                for (option in options) {
                    optionsList.add(option.name)
                    // A stored "NY" with an option {name "New York", value "NY"} shows "New York".
                    // If no option matches, the text stays blank.
                    if(!oldValue.isNullOrEmpty() && oldValue == option.value) {
                        dropdownText.text = option.name
                    }
                }
            }
            if (field.editable) {
                dropdownText.tag = field.key
                dropdownText.isFocusableInTouchMode = true
                dropdownText.isClickable = true

                // This local shadows the class's ProfileUpdateListener, so inside this method
                // "listener" means the DropDownListener.
                val listener = DropDownListener(dropdownText, field, oldValue, this, error)
                // Because the text is focusable in touch mode, the first tap gives it focus
                // instead of a click, so gaining focus opens the picker as well. Losing focus
                // turns touch focus off, so later taps reach the click listener.
                dropdownText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                    if (!hasFocus) {
                        if (dropdownText.text.toString()
                                .isNotEmpty() && dropdownText.text.toString() != oldValue
                        ) {
                            hide(error)
                        } else {
                            if (field.mandatory) {
                                show(error)
                                if(field.validation?.errorMessage?.isNotEmpty() == true) {
                                    error.text = field.validation?.errorMessage
                                }
                            }
                        }
                        dropdownText.isFocusableInTouchMode = false

                    } else {
                        if (activity != null) {
                            val pickerDialog = TextPicker(activity,
                                optionsList,
                                listener)
                            if (optionsList.isNotEmpty()) {
                                pickerDialog.showTextPicker()
                            }
                        }
                    }
                }
                dropdownText.setOnClickListener {
                    if (activity != null) {
                        val pickerDialog = TextPicker(activity,
                            optionsList,
                            listener)
                        if (optionsList.isNotEmpty()) {
                            pickerDialog.showTextPicker()
                        }
                    }
                }
            }
            if (field.hiddenKeyList.contains(field.key)) {
                hide(view)
            }
            view
        } else {
            null
        }
    }

    /**
     * Fetches the states of a country and, only if the list is non-empty, turns stateId into a
     * picker of state names. With a null or empty list, stateId keeps whatever listeners it had.
     */
    suspend fun setStatePicker(country: String, stateId: TextView, error: TextView, field: InfoGateFieldData, allowedStatesList: List<String>, oldState: String?){
        val stateData = networkHelper.getStateList(country, context)
        val states = stateData?.states
        if (!states.isNullOrEmpty()) {
            val stateMapping = mutableMapOf<String, String>()
            for (state in states) {
                // The map is keyed by abbreviation, and the picker shows the names in list order.
                // A repeated abbreviation keeps the last name read.
                stateMapping[state.stateAbbreviation] = state.stateName
            }
            // The chosen state and any allowed-states check are left to StatePickerListener, which
            // receives the mapping, oldState and the error view.
            val stateListener = StatePickerListener(stateId, stateMapping, oldState, allowedStatesList, this, field, error)
            stateId.tag = field.keys.state
            stateId.isFocusableInTouchMode = true
            stateId.isClickable = true
            // As with the dropdown, the first tap focuses the view and opens the picker, and
            // losing focus only updates the error and turns touch focus off.
            stateId.onFocusChangeListener =
                View.OnFocusChangeListener { _, hasFocus ->
                    if (!hasFocus) {
                        if (stateId.text.toString().isNotEmpty() && stateId.text.toString() != oldState) {
                            hide(error)
                        } else {
                            if (field.mandatory) {
                                show(error)
                                if(field.validation?.errorMessage?.isNotEmpty() == true) {
                                    error.text = field.validation?.errorMessage
                                }
                            }
                        }
                        stateId.isFocusableInTouchMode = false
                    } else {
                        if (activity != null) {
                            val stateListDialog = TextPicker(activity,
                                ArrayList(stateMapping.values), stateListener)
                            if (stateMapping.isNotEmpty()) {
                                stateListDialog.showTextPicker()
                            }
                        }
                    }
                }
            stateId.setOnClickListener {
                if (activity != null) {
                    val stateListDialog = TextPicker(activity,
                        ArrayList(stateMapping.values), stateListener)
                    if (stateMapping.isNotEmpty()) {
                        stateListDialog.showTextPicker()
                    }
                }
            }
        }
    }

    /**
     * Forces the soft keyboard through the toggle call. It does not use the passed view.
     */
    private fun showKeyboard(input: View) {
        val imm: InputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    /**
     * Closes the keyboard for the window that holds the given input.
     */
    private fun hideKeyboard(input: View) {
        val imm: InputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(input.windowToken, 0)
    }

}
