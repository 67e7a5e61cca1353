/*
 * Shows a user's sales balance screen: it observes the model's loadable data and switches between
 * a progress view, an error group with a reload button, and the content. Loaded data fills in a
 * region label, the email and a balance formatted in the region's currency. A manageable account
 * gets a bank account list with edit, cancel, transfer and delete controls, recomputed each time
 * the manager's state fires. Otherwise a message with a link to a web page is shown. List rows and
 * the add-account footer read edit mode and selection from the same manager through manageable().
 */
package com.belrelia.sdk.ui.content.account.bank

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.core.models.flashseats.User
import com.belrelia.sdk.core.user.bank.UserBankAccount
import com.belrelia.sdk.core.utils.so
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.utils.getNavController
import com.belrelia.sdk.ui.base.utils.postNotifyObservers
import com.belrelia.sdk.ui.base.utils.getViewModel
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.base.utils.adapters.HeaderFooterRecyclerViewAdapter
import com.belrelia.sdk.ui.base.utils.adapters.SimpleViewHolder
import com.belrelia.sdk.ui.base.utils.ext.getRegion
import com.belrelia.sdk.ui.base.utils.ext.makeVisible
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrInvisible
import com.belrelia.sdk.ui.base.utils.ext.setWithUrlHandling
import com.belrelia.sdk.ui.content.account.bank.add.AddBankAccountViewModel
import com.belrelia.sdk.ui.content.account.bank.template.BankAccountBaseFragment
import com.belrelia.sdk.ui.content.account.bank.transfer.TransferBalanceViewModel
import com.belrelia.sdk.ui.content.other.WebPageViewModel
import com.belrelia.sdk.ui.template.AXSBanner
import kotlinx.android.synthetic.main.axs_account_bank_sales_balance_bank_account_list_footer.*
import kotlinx.android.synthetic.main.axs_account_bank_sales_balance_bank_account_list_item.*
import kotlinx.android.synthetic.main.axs_account_bank_sales_balance_fragment.*

internal class SalesBalanceFragment : BankAccountBaseFragment() {

    // Runs at construction, so layout, title, back icon and hidden bottom bar are set before any
    // view callback runs.
    init {
        configureFragment {
            layout = R.layout.axs_account_bank_sales_balance_fragment
            title = R.string.axs_sales_balance_title
            homeIcon = R.drawable.axs_ic_toolbar_back
            botBarVisible = false
        }
    }

    // Resolved on first access, which is the reload button wiring or the data observer in
    // onViewCreated, not at construction.
    private val model by lazy { getViewModel(SalesBalanceViewModel::class, null) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize loading screen
        axsLoadableScreenReloadBtn.setOnClickListener { model.reload() }

        // Subscribe to model changes
        model.data.observe(this) { loadable ->
            axsLoadableScreenProgress.makeVisibleOrGone(loadable.isLoading)
            // The three views are mutually exclusive: while loading only progress shows; loading
            // finished with null data shows the error group; loading finished with data shows the
            // content.
            axsLoadableScreenErrorGroup.makeVisibleOrGone(!loadable.isLoading && loadable.data == null)
            axsSalesBalanceContent.makeVisibleOrGone(!loadable.isLoading && loadable.data != null)
            loadable.data?.let { data ->
                initUserInfo(data.user, data.balance)

                // The !! requires the model to set manager whenever isManageable is true; a null
                // manager would throw here.
                if (data.isManageable)
                    initManageableAccount(data.manager!!)
                else
                    initUnmanageableAccount()
            }
        }
        // Each known notification picks a message string and banner type; the close icon clears
        // the notification through the model, which lands back in this observer.
        model.notificationData.observe(this) { action ->
            val data = when (action) {
                SalesBalanceViewModel.Notification.AccountAdded -> R.string.axs_sales_balance_notification_account_added to AXSBanner.Type.Info
                SalesBalanceViewModel.Notification.MoneyTransferred -> R.string.axs_sales_balance_notification_money_transferred to AXSBanner.Type.Success
                // The removal error reuses a generic error string, shown as a warning.
                SalesBalanceViewModel.Notification.AccountRemovalError -> R.string.axs_app_unknown_error_action_close to AXSBanner.Type.Warning
                else -> null
            }
            // Any notification not matched above, including a cleared one, hides the banner.
            if (data == null)
                axsSalesBalanceBanner.hide()
            else
                axsSalesBalanceBanner.reset()
                        .icon(R.drawable.axs_ic_toolbar_close) { model.clearNotification() }
                        .message(data.second, data.first)
                        .show()
        }
    }

    private fun initUserInfo(user: User, balance: Double) {
        val region = user.region
        // UK and VEGAS get their own labels; every other region falls back to the US label.
        axsSalesBalanceEmail.primaryText = getString(when (region) {
            LocalesRepository.RegionData.UK -> R.string.axs_shared_account_sales_balance_account_uk_label
            LocalesRepository.RegionData.VEGAS -> R.string.axs_shared_account_sales_balance_account_vegas_label
            else -> R.string.axs_shared_account_sales_balance_account_us_label
        })
        axsSalesBalanceEmail.secondaryText = user.email
        // The balance uses the user's region format, so 12.5 shows in that region's currency
        // style.
        axsSalesBalanceAccountsBalance.text = region.getCurrencyFormat().format(balance)
    }

    private fun initUnmanageableAccount() {
        axsSalesBalanceUnmanageableAccountsGroup.makeVisible()
        // The message embeds model.axsUrl; tapping a link opens the web page screen with that URL,
        // an empty string and true.
        axsSalesBalanceUnmanageableMessage.setWithUrlHandling(this, getString(R.string.axs_sales_balance_account_uk_message, model.axsUrl)) { url ->
            getNavController().navigate(R.id.action_axs_sales_balance_to_web_page,
                    WebPageViewModel(url, "", true))
        }
    }


    private fun initManageableAccount(manager: SalesBalanceViewModel.AccountManager) {
        axsSalesBalanceManageableAccountsGroup.makeVisible()
        axsSalesBalanceAccountsEditBtn.setOnClickListener { manager.startEdit() }
        axsSalesBalanceAccountsCancelBtn.setOnClickListener { manager.stopEdit() }
        // Rows are keyed by settlementMethodId, there is no header, and the footer is the
        // add-account row.
        val adapter = HeaderFooterRecyclerViewAdapter<UserBankAccount>(
                data = mutableListOf(),
                idProvider = { settlementMethodId },
                headerViewHolderProvider = null,
                footerViewHolderProvider = { parent -> BankAccountsFooterViewHolder(parent) },
                viewHolderProvider = { parent -> BankAccountsViewHolder(parent) }
        )
        adapter.setData(manager.bankAccounts)
        axsSalesBalanceAccountsList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        axsSalesBalanceAccountsList.adapter = adapter
        axsSalesBalanceTransferBtn.setOnClickListener {
            // Reads the manager from the model at click time rather than the captured one, so it
            // uses the latest loaded data; it throws if data or manager is null by then.
            val manager1 = model.data.data!!.manager!!
            getNavController().navigate(R.id.action_axs_sales_balance_to_transfer_balance,
                    TransferBalanceViewModel(user = manager1.user,
                            bankAccounts = manager1.bankAccounts,
                            balance = manager1.balance,
                            onSuccessAction = model::onBalanceTransferredAction
                    ))
        }
        axsSalesBalanceDeleteAccountsBtn.setOnClickListener { manager.deleteSelectedAccounts() }
        // Each state change recomputes the buttons. Example: with isEditMode true, Edit and
        // Transfer are hidden, Cancel and Delete show, and Delete is enabled only if
        // canDeleteSelected. Outside edit mode, Transfer shows only when canTransfer and is
        // enabled only when accounts exist.
        manager.state.observe(this) {
            axsSalesBalanceAccountsEditBtn.makeVisibleOrInvisible(!manager.isEditMode && manager.hasBankAccounts)
            axsSalesBalanceAccountsCancelBtn.makeVisibleOrInvisible(manager.isEditMode)
            axsSalesBalanceTransferBtn.makeVisibleOrInvisible(!manager.isEditMode && manager.canTransfer)
            axsSalesBalanceDeleteAccountsBtn.makeVisibleOrInvisible(manager.isEditMode)
            axsSalesBalanceTransferBtn.isEnabled = manager.hasBankAccounts
            axsSalesBalanceDeleteAccountsBtn.isEnabled = manager.canDeleteSelected
            // Rebinding every row makes checkboxes and the footer follow the new edit mode and
            // selection.
            adapter.notifyDataSetChanged()
        }
    }

    // Null while nothing is loaded or when the account is unmanageable, so callers supply
    // defaults.
    private fun manageable() = model.data.data?.manager


    override fun onBackPressed(): Boolean {
        // Back follows the same path as the toolbar home button.
        return onHomePressed()
    }

    override fun onHomePressed(): Boolean {
        // Gives false when there is no manager or it is not in edit mode; in edit mode it calls
        // stopEdit and returns the result of so(true) on that call.
        return manageable()?.takeIf { it.isEditMode }?.stopEdit()?.so(true) ?: false
    }

    private inner class BankAccountsFooterViewHolder(parent: ViewGroup) :
            SimpleViewHolder<Unit>(R.layout.axs_account_bank_sales_balance_bank_account_list_footer, parent) {

        init {
            itemView.setOnClickListener {
                // Ignored until user data is loaded; otherwise it opens the add-account screen
                // with model::onCardAddedAction as the callback.
                model.data.data?.user?.let { user ->
                    getNavController().navigate(R.id.action_axs_sales_balance_to_add_bank_account,
                            AddBankAccountViewModel(user, model::onCardAddedAction))
                }
            }
        }

        override fun bind(item: Unit) {
            super.bind(item)

            // Adding is disabled during edit mode and enabled when no manager exists.
            axsListItemSalesBalanceAddAccountBtn.isEnabled = !(manageable()?.isEditMode ?: false)
        }
    }

    private inner class BankAccountsViewHolder(parent: ViewGroup) :
            SimpleViewHolder<UserBankAccount>(R.layout.axs_account_bank_sales_balance_bank_account_list_item, parent) {

        init {
            axsListItemBankAccountSelection.setOnCheckedChangeListener { _, isChecked ->
                manageable()?.apply {
                    // Checking selects this account; unchecking clears the selection only if this
                    // row held it, then posts to state observers so buttons and rows refresh.
                    if (isChecked) selectAccount(item)
                    else if (isAccountSelected(item)) { selectedAccount = null; state.postNotifyObservers() }
                }
            }
            // The row forwards taps to the checkbox, but bind enables the row only in edit mode.
            axsListItemBankAccountGroup.setOnClickListener { axsListItemBankAccountSelection.toggle() }
        }

        override fun bind(item: UserBankAccount) {
            super.bind(item)

            val isEditMode = manageable()?.isEditMode ?: false
            axsListItemBankAccountGroup.isEnabled = isEditMode
            axsListItemBankAccountDescription.primaryText = item.format()
            axsListItemBankAccountSelection.makeVisibleOrGone(isEditMode)
            // Restores the checkbox from the manager, since recycled holders otherwise keep a
            // previous row's state.
            axsListItemBankAccountSelection.isChecked = manageable()?.isAccountSelected(item) ?: false
        }
    }

}
