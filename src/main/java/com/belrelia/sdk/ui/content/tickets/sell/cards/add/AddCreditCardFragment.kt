/*
 * Drives a form for entering a credit card and its billing address, binding each text input to a
 * field of AddCreditCardViewModel and turning the model's error codes into messages. The fragment
 * mostly reacts to the model's observable values. Form readiness enables the save button. The
 * countries load switches loaders, spinners and a retry banner. The add-card result either
 * navigates back or shows an error banner. Country and state spinners are built only once the
 * country list arrives, and picking a country clears the state choice and rebuilds the state
 * spinner from that country's states.
 */
package com.belrelia.sdk.ui.content.tickets.sell.cards.add

import android.animation.LayoutTransition
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import com.belrelia.sdk.core.models.AXSCountry
import com.belrelia.sdk.core.models.AXSState
import com.belrelia.sdk.core.utils.so
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.template.BaseFragment
import com.belrelia.sdk.ui.base.utils.getNavController
import com.belrelia.sdk.ui.base.utils.getViewModel
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.base.utils.adapters.SimpleViewHolder
import com.belrelia.sdk.ui.base.utils.ext.bind
import com.belrelia.sdk.ui.base.utils.ext.enableLayoutTransition
import com.belrelia.sdk.ui.base.utils.ext.hideKeyboard
import com.belrelia.sdk.ui.base.utils.ext.inflate
import com.belrelia.sdk.ui.base.utils.ext.makeGone
import com.belrelia.sdk.ui.base.utils.ext.makeVisible
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrInvisible
import com.belrelia.sdk.ui.base.utils.ext.registerRequestFocusOnError
import com.belrelia.sdk.ui.base.utils.ext.setOnCompoundDrawableClickListener
import com.belrelia.sdk.ui.base.utils.widgets.ExtendSpinner
import com.belrelia.sdk.ui.template.AXSBanner
import com.belrelia.sdk.ui.template.AXSMonthYearPickerDialog
import com.google.android.material.textfield.TextInputLayout

class AddCreditCardFragment : BaseFragment() {

    /**
     * Screen settings are declared at construction time, before any lifecycle callback of the
     * fragment runs.
     */
    init {
        configureFragment {
            title = R.string.axs_add_credit_card_title
            toolbarVisible = true
            botBarVisible = false
            layout = R.layout.axs_sell_add_card_fragment
            homeIcon = R.drawable.axs_ic_toolbar_back
        }
    }

    /**
     * Resolved lazily, so the lookup happens on first access inside onViewCreated rather than when
     * the fragment object is constructed.
     */
    private val model by lazy { getViewModel(AddCreditCardViewModel::class, null) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The CHANGING transition type animates bounds changes of the root's children, such as
        // when the state group, banner or country groups appear or disappear below.
        requireView().findViewById<LinearLayout>(R.id.axsAddCreditCardContentRoot)
            .enableLayoutTransition(LayoutTransition.CHANGING)
        requireView().findViewById<ScrollView>(R.id.axsAddCreditCardContentGroup)
            .setOnTouchListener { v, _ ->
                v.hideKeyboard().so(false)
            }
        // Pairs each model field with its input; this same order is reused for the focus-on-error
        // registration further down.
        val fields = listOf(
            model.cardNumber to requireView().findViewById<TextInputLayout>(R.id.axsAddCreditCardNumber),
            model.nameOnCard to requireView().findViewById<TextInputLayout>(R.id.axsAddCreditCardNameOnCard),
            model.securityCode to requireView().findViewById<TextInputLayout>(R.id.axsAddCreditCardSecurityCode),
            model.address1 to requireView().findViewById<TextInputLayout>(R.id.axsAddCreditCardAddress1),
            model.address2 to requireView().findViewById<TextInputLayout>(R.id.axsAddCreditCardAddress2),
            model.city to requireView().findViewById<TextInputLayout>(R.id.axsAddCreditCardCity),
            model.zipCode to requireView().findViewById<TextInputLayout>(R.id.axsAddCreditCardZip),
        )
        // Codes not matched by the when map to null, which is the value handed back to bind for
        // that error.
        fields.forEach { (field, input) ->
            // Maps the form's validation error codes to messages
            field.bind(this, input) { error ->
                when (error) {
                    AddCreditCardViewModel.CODE_EMPTY -> getString(R.string.axs_add_credit_card_field_validation_error_empty)
                    // The min and max constants fill the two placeholders of the shared interval
                    // message, so card number and security code reuse one string with different
                    // bounds.
                    AddCreditCardViewModel.CODE_CARD_NUMBER_WRONG_FORMAT -> getString(
                        R.string.axs_add_credit_card_field_validation_error_length_interval,
                        AddCreditCardViewModel.CARD_NUMBER_MIN_LENGTH,
                        AddCreditCardViewModel.CARD_NUMBER_MAX_LENGTH
                    )
                    AddCreditCardViewModel.CODE_CARD_SECURITY_WRONG_FORMAT -> getString(
                        R.string.axs_add_credit_card_field_validation_error_length_interval,
                        AddCreditCardViewModel.CARD_SECURITY_MIN_LENGTH,
                        AddCreditCardViewModel.CARD_SECURITY_MAX_LENGTH
                    )
                    AddCreditCardViewModel.CODE_CARD_EXPIRATION_DATE_WRONG_FORMAT -> getString(R.string.axs_add_credit_card_field_validation_error_expiration_date_format)
                    AddCreditCardViewModel.CODE_ZIP_CODE_WRONG_FORMAT -> getString(R.string.axs_add_credit_card_field_validation_error_zip_coder)
                    else -> null
                }
            }
        }
        // Formats a month and year through a string resource; used both for the initial label and
        // for each picker result.
        val dateText: (Int, Int) -> String = { month, year ->
            getString(
                R.string.axs_add_credit_card_field_expiration_date_pattern,
                month,
                year
            )
        }
        // The label is set once here from the model, showing a stored date if there is one and the
        // placeholder text otherwise; later changes come only from the picker callback.
        requireView().findViewById<TextView>(R.id.axsAddCreditCardExpirationDate).text =
            model.expirationDate.value?.let { dateText(it.month, it.year) }
                ?: getString(R.string.axs_add_credit_card_field_expiration_date)
        // Tapping the compound drawable of the security code field opens the help screen instead
        // of editing the field.
        requireView().findViewById<TextInputLayout>(R.id.axsAddCreditCardSecurityCode)
            .editText?.setOnCompoundDrawableClickListener { _, _ ->
                getNavController().navigate(R.id.action_axs_add_credit_card_to_security_code_help)
            }
        // Only starts the request; the outcome arrives through addCreditCardLoader, observed
        // below.
        requireView().findViewById<Button>(R.id.axsAddCreditCardSaveBtn)
            .setOnClickListener { model.addCard() }
        // The picker is seeded with the model's current month and year, or nulls when no date was
        // chosen yet.
        val showPicker = {
            AXSMonthYearPickerDialog(
                context!!,
                model.expirationDate.value?.month,
                model.expirationDate.value?.year,
                { month, year ->
                    requireView().findViewById<TextView>(R.id.axsAddCreditCardExpirationDate).text =
                        dateText(month, year)
                    // The label and the model are both written here because nothing observes
                    // expirationDate to refresh the label.
                    model.expirationDate.value = AddCreditCardViewModel.ExpirationDate(month, year)
                }
            ).show()
        }
        // Opening on focus covers keyboard or focus navigation, while the click listener below
        // covers repeat taps when the view already holds focus and so gets no new focus event.
        requireView().findViewById<TextView>(R.id.axsAddCreditCardExpirationDate)
            .onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) showPicker()
            }
        requireView().findViewById<TextView>(R.id.axsAddCreditCardExpirationDate)
            .setOnClickListener { showPicker() }
        // Keeps the save button in step with the form's readiness, so addCard can only be
        // triggered while ready is true.
        model.inputForm.ready.observe(this) { ready ->
            requireView().findViewById<Button>(R.id.axsAddCreditCardSaveBtn).isEnabled = ready
        }
        // Passes the inputs in the same order as fields, together with the scroll view that
        // contains them.
        model.inputForm.registerRequestFocusOnError(
            this,
            fields.map { it.second },
            requireView().findViewById<ScrollView>(R.id.axsAddCreditCardContentGroup)
        )
        // Both groups are visible while loading or when data arrived, and gone after a failed
        // load. Loaders are visible only while loading, and spinners only once data exists.
        // Spinners and loaders switch with invisible, so they keep their space. Example: isLoading
        // false and data null hides both groups and shows the retry banner.
        model.countries.observe(this) { data ->
            requireView().findViewById<FrameLayout>(R.id.axsAddCreditCardCountryGroup)
                .makeVisibleOrGone(data.isLoading || data.data != null)
            requireView().findViewById<ProgressBar>(R.id.axsAddCreditCardCountryLoader)
                .makeVisibleOrInvisible(data.isLoading)
            requireView().findViewById<ExtendSpinner>(R.id.axsAddCreditCardCountrySpinner)
                .makeVisibleOrInvisible(data.isLoading.not() && data.data != null)
            requireView().findViewById<FrameLayout>(R.id.axsAddCreditCardStateDataGroup)
                .makeVisibleOrGone(data.isLoading || data.data != null)
            requireView().findViewById<ProgressBar>(R.id.axsAddCreditCardStateLoader)
                .makeVisibleOrInvisible(data.isLoading)
            requireView().findViewById<ExtendSpinner>(R.id.axsAddCreditCardStateSpinner)
                .makeVisibleOrInvisible(data.isLoading.not() && data.data != null)
            // Nothing more is done until loading ends, so neither the spinners nor the banner are
            // set up from partial state.
            if (data.isLoading) return@observe
            // A loaded list builds the spinners; a finished load without data shows a warning
            // whose reload button asks the model to fetch countries again.
            if (data.data != null) setupCountries(data.data!!)
            else requireView().findViewById<AXSBanner>(R.id.axsAddCreditCardBanner).reset()
                .message(AXSBanner.Type.Warning, getString(R.string.axs_app_unknown_error_action_retry))
                .button(R.string.axs_app_error_reload) { model.reloadCountries() }
                .show()
        }
        // The save button and its progress bar swap places with invisible rather than gone, so the
        // layout does not jump while the request runs.
        model.addCreditCardLoader.observe(this) { data ->
            requireView().findViewById<Button>(R.id.axsAddCreditCardSaveBtn)
                .makeVisibleOrInvisible(data.isLoading.not())
            requireView().findViewById<ProgressBar>(R.id.axsAddCreditCardSaveProgress)
                .makeVisibleOrInvisible(data.isLoading)
            if (data.isLoading) return@observe
            // Success returns to the card choice screen, Error shows the server message or a
            // generic fallback, and any other value, including null, changes nothing.
            when (val result = data.data) {
                is AddCreditCardViewModel.AddCreditCardResult.Success -> {
                    getNavController().navigate(R.id.action_axs_add_credit_card_back_to_choose_credit_card)
                }
                is AddCreditCardViewModel.AddCreditCardResult.Error -> {
                    requireView().findViewById<AXSBanner>(R.id.axsAddCreditCardBanner).reset()
                        .icon(R.drawable.axs_ic_close)
                        .message(AXSBanner.Type.Warning, result.message ?: getString(R.string.axs_add_credit_card_error))
                        .show()
                }
                else -> {}
            }
        }
    }

    /**
     * Builds the country spinner from three factories: the no-selection view, the selected-item
     * view and the dropdown row holder. An empty list makes the no-selection view read as "no
     * countries" instead of a prompt.
     */
    private fun setupCountries(countries: List<AXSCountry>) {
        requireView().findViewById<ExtendSpinner>(R.id.axsAddCreditCardCountrySpinner)
            .setUpSpinner(
                countries,
                { parent ->
                    inflate(context!!, R.layout.axs_template_spinner_list_item_no_selection, parent, false)
                        .also { v ->
                            v.findViewById<TextView>(R.id.axsListItemNoSelection).text =
                                getString(
                                    if (countries.isNotEmpty()) R.string.axs_add_credit_card_select_country
                                    else R.string.axs_add_credit_card_no_countries
                                )
                        }
                },
                { parent, country ->
                    inflate(context!!, R.layout.axs_template_spinner_list_item_selected, parent, false)
                        .also { v ->
                            v.findViewById<TextView>(R.id.axsListItemSelectedTitle).text =
                                country.name
                        }
                },
                {
                    SimpleViewHolder<AXSCountry>(R.layout.axs_template_spinner_list_item_dropdown, it) { country ->
                        containerView.findViewById<TextView>(R.id.axsListItemDropdownTitle).text = country.name
                    }
                }
            )
        // On a new country the model is updated first, then the state spinner is cleared with -1
        // before being rebuilt, so a state from the old country is not left shown.
        requireView().findViewById<ExtendSpinner>(R.id.axsAddCreditCardCountrySpinner)
            .setOnSelectionChangedListener { item, _ ->
                val country = item as AXSCountry
                model.selectCountry(country)
                requireView().findViewById<ExtendSpinner>(R.id.axsAddCreditCardStateSpinner)
                    .setSelection(-1)
                setupStates(country)
            }
        // indexOf yields -1 when the model has no selected country or it is not in the list, the
        // same value used above to clear the state spinner.
        val country = model.selectedCountry.value
        requireView().findViewById<ExtendSpinner>(R.id.axsAddCreditCardCountrySpinner)
            .setSelection(countries.indexOf(country))
        // Called directly so the state group matches the restored country without relying on the
        // selection listener.
        setupStates(country)
    }

    /**
     * Comparing with true sends both a null country and a country without subdivisions to the
     * branch that hides the state group.
     */
    private fun setupStates(country: AXSCountry?) {
        if (country?.hasSubDivisions == true) {
            val states = country.states
            requireView().findViewById<LinearLayout>(R.id.axsAddCreditCardStateGroup)
                .makeVisible()
            requireView().findViewById<ExtendSpinner>(R.id.axsAddCreditCardStateSpinner)
                .setUpSpinner(
                    states,
                    { parent ->
                        inflate(
                            context!!,
                            R.layout.axs_template_spinner_list_item_no_selection,
                            parent,
                            false
                        )
                            .also { v ->
                                v.findViewById<TextView>(R.id.axsListItemNoSelection).text =
                                    getString(
                                        if (states.isNotEmpty()) R.string.axs_add_credit_card_select_state
                                        else R.string.axs_add_credit_card_no_state
                                    )
                            }
                    },
                    { parent, state ->
                        inflate(context!!, R.layout.axs_template_spinner_list_item_selected, parent, false)
                            .also { v ->
                                v.findViewById<TextView>(R.id.axsListItemSelectedTitle).text =
                                    state.name
                            }
                    },
                    {
                        SimpleViewHolder<AXSState>(R.layout.axs_template_spinner_list_item_dropdown, it) { state ->
                            containerView.findViewById<TextView>(R.id.axsListItemDropdownTitle).text = state.name
                        }
                    }
                )
            requireView().findViewById<ExtendSpinner>(R.id.axsAddCreditCardStateSpinner)
                .setOnSelectionChangedListener { state, _ ->
                    model.selectState(state as AXSState)
                }
            // The stored state is restored only when one exists; otherwise the spinner keeps its
            // no-selection view.
            val state = model.selectedState.value
            if (state != null) {
                requireView().findViewById<ExtendSpinner>(R.id.axsAddCreditCardStateSpinner)
                    .setSelection(states.indexOf(state))
            }
        } else {
            // Hidden rather than left empty, so a country without subdivisions shows no state
            // field at all.
            requireView().findViewById<LinearLayout>(R.id.axsAddCreditCardStateGroup)
                .makeGone()
        }
    }
}
