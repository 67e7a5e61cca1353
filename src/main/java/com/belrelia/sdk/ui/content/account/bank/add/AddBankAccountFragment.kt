/*
 * Builds the add-bank-account form: two pickers (account type and US state) and eight text inputs,
 * each tied to a field of AddBankAccountViewModel. Input flows from widgets into model fields
 * through bind and spinner selection callbacks. The model's validation codes flow back as error
 * messages. The add button is enabled only while the model's form reports ready, and pressing it
 * calls model.addAccount. The loader's state then drives the progress bar, the error text, or
 * navigation on success.
 */
package com.belrelia.sdk.ui.content.account.bank.add

import android.animation.LayoutTransition
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import com.belrelia.sdk.core.user.bank.UserBankAccount
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.utils.lazyViewModel
import com.belrelia.sdk.ui.base.utils.navController
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.base.utils.observeLater
import com.belrelia.sdk.ui.base.utils.ext.bind
import com.belrelia.sdk.ui.base.utils.ext.enableLayoutTransition
import com.belrelia.sdk.ui.base.utils.ext.hideKeyboard
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrInvisible
import com.belrelia.sdk.ui.base.utils.ext.registerRequestFocusOnError
import com.belrelia.sdk.ui.base.utils.ext.setOnCompoundDrawableClickListener
import com.belrelia.sdk.ui.base.utils.widgets.ExtendSpinner
import com.belrelia.sdk.ui.content.account.Account
import com.belrelia.sdk.ui.content.account.bank.template.BankAccountBaseFragment
import com.google.android.material.textfield.TextInputLayout

class AddBankAccountFragment : BankAccountBaseFragment() {

    // Entry of the states array, written as "code|name"
    class State(raw: String) {

        /**
         * Two-letter-style key stored in the model's state field and matched against it to find
         * the selection.
         */
        val code: String
        /**
         * Display name shown in the picker rows.
         */
        val state: String

        init {

            // A raw entry such as "AB|Alpha" yields code "AB" and state "Alpha". An entry without
            // "|" makes data[1] throw IndexOutOfBoundsException, and any text after a second "|"
            // is dropped.
            val data = raw.split("|")

            this.code = data[0]
            this.state = data[1]

        }

    }

    init {

        // Runs at construction, so the layout, title, back icon and hidden bottom bar are set
        // before onViewCreated inflates or uses the view.
        configureFragment {

            layout = R.layout.axs_account_bank_add_account_fragment
            title = R.string.axs_add_bank_account_title
            homeIcon = R.drawable.axs_ic_toolbar_back
            botBarVisible = false
        }

    }

    private val model by lazyViewModel<AddBankAccountViewModel>()

    /**
     * Both lists are lateinit and assigned in onViewCreated before the spinners use them. Reading
     * them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var states: List<State>
    private lateinit var bankAccountTypes: List<UserBankAccount.Type>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        with(requireView()) {

            // CHANGING animates size changes of children, such as the error text switching between
            // visible and gone.
            findViewById<LinearLayout>(R.id.axsAddBankAccountContentRoot).enableLayoutTransition(
                LayoutTransition.CHANGING
            )

            // Any touch on the scroll area hides the keyboard.
            findViewById<ScrollView>(R.id.axsAddBankAccountContentGroup).setOnTouchListener { view, _ ->

                view.hideKeyboard()

                // Returning false leaves the touch unconsumed, so the ScrollView still scrolls.
                return@setOnTouchListener false

            }

            val userStates = resources.getStringArray(R.array.axs_us_states)

            // Every entry in the string array must contain "|", or State construction fails for
            // the whole screen.
            states = userStates.map { State(it) }
            // Sorting by constant name makes the picker order alphabetical regardless of the
            // enum's declaration order. When the model's current type is null or absent, indexOf
            // returns -1 and setup falls back to position 0.
            bankAccountTypes = UserBankAccount.Type.values().sortedBy { it.name }

            // Account type picker

            findViewById<ExtendSpinner>(R.id.axsAddBankAccountAccountType).setup(
                bankAccountTypes,
                { it.format() },
                { it == model.accountType.value },
                bankAccountTypes.indexOf(model.accountType.value),
                { model.accountType.value = it }
            )

            // US state picker

            findViewById<ExtendSpinner>(R.id.axsAddBankAccountAccountState).setup(
                states,
                { it.state },
                { it.code == model.state.value },
                states.indexOfFirst { it.code == model.state.value },
                { model.state.value = it.code }
            )

            // Input forms

            listOf(
                model.firstName to findViewById<TextInputLayout>(R.id.axsAddBankAccountFirstName),
                model.lastName to findViewById<TextInputLayout>(R.id.axsAddBankAccountLastName),
                model.routingNumber to findViewById<TextInputLayout>(R.id.axsAddBankAccountRoutingNumber),
                model.accountNumber to findViewById<TextInputLayout>(R.id.axsAddBankAccountAccountNumber),
                model.address1 to findViewById<TextInputLayout>(R.id.axsAddBankAccountAddress1),
                model.address2 to findViewById<TextInputLayout>(R.id.axsAddBankAccountAddress2),
                model.city to findViewById<TextInputLayout>(R.id.axsAddBankAccountCity),
                model.zipCode to findViewById<TextInputLayout>(R.id.axsAddBankAccountZipCode)
            ).forEach { (inputForm, widget) ->

                inputForm.bind(this@AddBankAccountFragment, widget) {

                    // Turns a validation code from the model into the message shown on the field.
                    // Codes not listed here produce null.
                    return@bind when (it) {

                        AddBankAccountViewModel.CODE_EMPTY -> getString(R.string.axs_shared_account_field_validation_error_empty)

                        // The message is formatted with the single required routing number length.
                        AddBankAccountViewModel.CODE_ROUTING_NUMBER_WRONG_FORMAT -> getString(
                            R.string.axs_add_bank_account_validation_error_field_length,
                            AddBankAccountViewModel.ROUTING_NUMBER_LENGTH
                        )

                        // The message carries both bounds of the allowed account number length.
                        AddBankAccountViewModel.CODE_ACCOUNT_NUMBER_WRONG_FORMAT -> getString(
                            R.string.axs_add_bank_account_validation_error_field_length_interval,
                            AddBankAccountViewModel.ACCOUNT_NUMBER_MIN_LENGTH,
                            AddBankAccountViewModel.ACCOUNT_NUMBER_MAX_LENGTH
                        )

                        AddBankAccountViewModel.CODE_ZIP_CODE_WRONG_FORMAT -> getString(R.string.axs_shared_account_add_field_validation_error_zip_code)

                        else -> null

                    }

                }

            }

            // Help info

            val openAccountHelp = { _: TextView, _: Drawable ->
                navController.navigate(
                    R.id.action_axs_add_bank_account_to_bank_account_help
                )
            }

            // Tapping a compound drawable on the routing or account number field opens the help
            // screen. If the layout has no EditText, the safe call skips the listener.
            findViewById<TextInputLayout>(R.id.axsAddBankAccountRoutingNumber).editText?.setOnCompoundDrawableClickListener(
                onStartEndBottomClicked = openAccountHelp
            )

            findViewById<TextInputLayout>(R.id.axsAddBankAccountAccountNumber).editText?.setOnCompoundDrawableClickListener(
                onStartEndBottomClicked = openAccountHelp
            )

            // Add bank account

            findViewById<Button>(R.id.axsAddBankAccountAddBtn)
                .setOnClickListener {
                    // The outcome is not returned here; it arrives later through model.loader,
                    // observed below.
                    model.addAccount()
                }

            model.inputForm.ready.observe(this@AddBankAccountFragment) { ready ->

                requireView().findViewById<Button>(R.id.axsAddBankAccountAddBtn).run {

                    // Keeps the button disabled until the form's ready flag turns true.
                    isEnabled = ready

                }

            }

            // Receives the same eight fields as the binding list above, plus the ScrollView, so a
            // field with an error can be brought into view.
            model.inputForm.registerRequestFocusOnError(
                this@AddBankAccountFragment,
                listOf(
                    findViewById<TextInputLayout>(R.id.axsAddBankAccountFirstName),
                    findViewById<TextInputLayout>(R.id.axsAddBankAccountLastName),
                    findViewById<TextInputLayout>(R.id.axsAddBankAccountRoutingNumber),
                    findViewById<TextInputLayout>(R.id.axsAddBankAccountAccountNumber),
                    findViewById<TextInputLayout>(R.id.axsAddBankAccountAddress1),
                    findViewById<TextInputLayout>(R.id.axsAddBankAccountAddress2),
                    findViewById<TextInputLayout>(R.id.axsAddBankAccountCity),
                    findViewById<TextInputLayout>(R.id.axsAddBankAccountZipCode)
                ),
                findViewById<ScrollView>(R.id.axsAddBankAccountContentGroup)
            )

            // Bank account info

            model.loader.observeLater(this@AddBankAccountFragment) { state ->

                requireView().findViewById<Button>(R.id.axsAddBankAccountAddBtn)
                    .makeVisibleOrInvisible(!state.isLoading)
                // The button and progress bar swap using invisible rather than gone, so the row
                // keeps its height while loading.
                requireView().findViewById<ProgressBar>(R.id.axsAddBankAccountAddProgress)
                    .makeVisibleOrInvisible(state.isLoading)
                // Error text is shown only after loading ends with an Error result. It is gone
                // during loading and after success.
                requireView().findViewById<TextView>(R.id.axsAddBankAccountError).makeVisibleOrGone(
                    !state.isLoading && state.data is Account.SimpleResponse.Error
                )

                // While loading, only the visibility changes above apply; the result is handled
                // once loading finishes.
                if (state.isLoading)
                    return@observeLater

                // Only Error and Success are handled; any other data, including null, leaves the
                // screen unchanged.
                when (val it = state.data) {

                    is Account.SimpleResponse.Error -> {

                        // Falls back to a generic retry message when the error carries no text.
                        requireView().findViewById<TextView>(R.id.axsAddBankAccountError).text =
                            it.message
                                ?: getString(R.string.axs_app_unknown_error_action_retry)

                    }

                    is Account.SimpleResponse.Success -> {

                        // Success leaves this screen for the sales balance destination.
                        navController.navigate(R.id.action_axs_add_bank_account_back_to_sales_balance)

                    }

                }

            }

        }

    }

    override fun navigateUp() {

        // The keyboard is hidden before leaving. The view may already be null, hence the safe
        // call.
        view?.hideKeyboard()

        super.navigateUp()

    }

    // Fills the spinner with the items, marks the selected one with a checkmark and reports selection changes
    @Suppress("UNCHECKED_CAST")
    private fun <T> ExtendSpinner.setup(
        data: List<T>,
        titleProvider: (T) -> String,
        isSelectedProvider: (T) -> Boolean,
        selection: Int,
        onSelected: (T) -> Unit
    ) {

        // Passes the items, then the closed-state row layout with its binder, then the dropdown
        // row layout with its binder.
        setUpSpinner(
            data,
            null,
            R.layout.axs_template_spinner_list_item_selected,
            { item ->
                findViewById<TextView>(R.id.axsListItemSelectedTitle).text = titleProvider(item)
            },
            R.layout.axs_template_spinner_list_item_dropdown,
            { item ->
                containerView.findViewById<TextView>(
                    R.id.axsListItemDropdownTitle
                ).text = titleProvider(item)
                // The end-side drawable is the checkmark for the item isSelectedProvider accepts,
                // and 0 clears it. Because the provider reads the model's current value whenever a
                // row is bound, the mark follows later selections.
                containerView.findViewById<TextView>(
                    R.id.axsListItemDropdownTitle
                ).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0,
                    if (isSelectedProvider(item))
                        R.drawable.axs_ic_checkmark
                    else
                        0,
                    0
                )
            }
        )

        // The listener hands back the item as Any; it is cast to T, relying on the spinner
        // reporting only items from data.
        setOnSelectionChangedListener { item: Any, _ ->
            onSelected(item as T)
        }

        // A -1 index from indexOf or indexOfFirst, meaning the model value matched no item,
        // becomes 0, selecting the first item.
        setSelection(if (selection < 0) 0 else selection)

    }

}
