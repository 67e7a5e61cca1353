/*
 * Shows a form for moving the user's sales balance to one of their bank accounts. It writes the
 * balance read-only, binds an amount field and an account spinner to the view model's form fields,
 * and enables the next button only while the form reports ready. The next button hands the amount
 * and chosen account, with the user, balance and success callback, to the review screen.
 */
package com.belrelia.sdk.ui.content.account.bank.transfer

import android.os.Bundle
import android.view.View
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.utils.getNavController
import com.belrelia.sdk.ui.base.utils.lazyViewModel
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.base.utils.ext.bind
import com.belrelia.sdk.ui.base.utils.ext.getRegion
import com.belrelia.sdk.ui.base.utils.ext.hideKeyboard
import com.belrelia.sdk.ui.base.utils.ext.makeVisible
import com.belrelia.sdk.ui.base.utils.widgets.CurrencyEditText
import com.belrelia.sdk.ui.content.account.bank.template.BankAccountBaseFragment
import com.belrelia.sdk.ui.content.account.bank.transfer.review.ReviewTransferBalanceViewModel
import com.belrelia.sdk.core.user.bank.UserBankAccount
import kotlinx.android.synthetic.main.axs_account_bank_transfer_balance_fragment.view.*
import kotlinx.android.synthetic.main.axs_template_spinner_list_item_dropdown.view.*
import kotlinx.android.synthetic.main.axs_template_spinner_list_item_selected.view.*

class TransferBalanceFragment : BankAccountBaseFragment() {

    private val model
            by lazyViewModel<TransferBalanceViewModel>()

    init {
        configureFragment {
            layout = R.layout.axs_account_bank_transfer_balance_fragment
            title = R.string.axs_transfer_balance_title
            homeIcon = R.drawable.axs_ic_toolbar_back
            botBarVisible = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Written once rather than bound, since the balance is a fixed constructor value of the
        // model.
        requireView().axsTransferBalanceSalesBalance.editText?.setText(model.user.getRegion().getCurrencyFormat().format(model.balance.toFloat()))

        (requireView().axsTransferBalanceAmount.editText as? CurrencyEditText)?.apply {
            // One region format both renders the model's amount into the field and parses typed
            // text back; transformOut yields null whenever parse gives no number.
            val format = model.user.getRegion().getCurrencyFormat()
            model.amount.bind(
                this@TransferBalanceFragment,
                requireView().axsTransferBalanceAmount,
                transformIn = { format.format(it) ?: "" },
                transformOut = { format.parse(it)?.toDouble() },
                // The form's own rules decide validity; no extra error text here
                errorHandler = { null }
            )
            // Gives the widget the same format used by bind, so its own input formatting matches
            // what transformOut parses.
            setFormat(format, model.currentRegion)
        }

        requireView().axsTransferBalanceAccount.setUpSpinner(model.bankAccounts,
            R.layout.axs_account_bank_transfer_balance_no_selection_item,
            R.layout.axs_template_spinner_list_item_selected,
            { item: UserBankAccount ->
                axsListItemSelectedTitle.text = item.format()
            },
            R.layout.axs_template_spinner_list_item_dropdown,
            { item: UserBankAccount ->
                containerView.axsListItemDropdownTitle.text = item.format()
                // Only the row equal to the current destination gets the checkmark; passing 0 sets
                // no end drawable for every other row.
                containerView.axsListItemDropdownTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    if (item == model.destination.value) {
                        R.drawable.axs_ic_checkmark
                    } else {
                        0
                    }, 0)
            })
        requireView().axsTransferBalanceAccount.setOnSelectionChangedListener { item, _ ->
            requireView().axsTransferBalanceAccountLabel.makeVisible()
            // The cast holds because the spinner was filled only with model.bankAccounts.
            model.destination.value = item as UserBankAccount
        }
        // Shows the preselected or earlier chosen account; if destination is null or not in the
        // list, indexOf returns -1.
        requireView().axsTransferBalanceAccount.setSelection(model.bankAccounts.indexOf(model.destination.value))

        model.inputForm.ready.observe(this) { isReady ->
            requireView().axsTransferBalanceNextBtn.isEnabled = isReady
        }
        requireView().axsTransferBalanceNextBtn.setOnClickListener {
            // Both !! rely on the button being enabled only while the form is ready, and readiness
            // requires a non-null amount and destination.
            getNavController().navigate(
                R.id.action_axs_transfer_balance_to_review_transfer_balance,
                ReviewTransferBalanceViewModel(
                    model.user,
                    model.balance,
                    model.amount.value!!,
                    model.destination.value!!,
                    model.onSuccessAction
                )
            )
        }
    }

    override fun navigateUp() {
        // view can already be null here, in which case hiding the keyboard is skipped and
        // navigation still proceeds.
        view?.apply { hideKeyboard(this) }
        super.navigateUp()
    }
}
