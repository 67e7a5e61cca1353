/*
 * Shows sales balances as a vertical list in which each row opens that balance's detail screen.
 * onViewCreated wires the adapter and a retry banner, then observes the view model's balances
 * stream. Each emission replaces all adapter data and refreshes the list. Rows shimmer while their
 * balance is missing and loading continues, and the banner appears once loading ends with any
 * balance still null. Retry hides the banner and reloads, so the observer can show it again.
 */
package com.belrelia.sdk.ui.content.account.bank.balances

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.utils.lazyViewModel
import com.belrelia.sdk.ui.base.utils.getNavController
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.base.utils.adapters.SimpleRecyclerViewAdapter
import com.belrelia.sdk.ui.base.utils.adapters.SimpleViewHolder
import com.belrelia.sdk.ui.base.utils.ext.getRegion
import com.belrelia.sdk.ui.content.account.Account
import com.belrelia.sdk.ui.content.account.bank.SalesBalanceViewModel
import com.belrelia.sdk.ui.content.account.bank.template.BankAccountBaseFragment
import com.belrelia.sdk.ui.template.AXSBanner
import kotlinx.android.synthetic.main.axs_account_bank_sales_balances_list_fragment.*
import kotlinx.android.synthetic.main.axs_account_bank_sales_balances_list_item.*

class SalesBalancesListFragment: BankAccountBaseFragment() {

    // Runs at construction, before onViewCreated, so the base fragment already has its layout,
    // title, back icon and bottom-bar setting when it builds the view.
    init {
        configureFragment{
            layout = R.layout.axs_account_bank_sales_balances_list_fragment
            title = R.string.axs_sales_balances_list_title
            homeIcon = R.drawable.axs_ic_toolbar_back
            botBarVisible = false
        }
    }

    private val model by lazyViewModel<SalesBalancesListViewModel>(null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts empty; the balances observer supplies the rows, and BalanceViewHolder builds each
        // one.
        val adapter = SimpleRecyclerViewAdapter<Account.SalesBalance>(
            emptyList(), null, ::BalanceViewHolder
        )

        axsSalesBalancesList.adapter = adapter
        axsSalesBalancesList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        axsSalesBalancesList.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        // The banner is only configured here and stays hidden until the observer sees a missing
        // balance after loading.
        axsSalesBalancesBanner
            .message(AXSBanner.Type.Warning, getString(R.string.axs_app_unknown_error_action_retry))
            .button(R.string.axs_app_error_reload) {
                axsSalesBalancesBanner.hide()
                model.reload()
            }

        model.balances.observe(this) { data ->
            adapter.setData(data.data)
            // Rebinding every row also refreshes each shimmer, whose state depends on the current
            // isLoading flag.
            adapter.notifyDataSetChanged()
            // Warn once loading is done if any balance could not be fetched
            if (!data.isLoading && data.data.any { it.balance == null }) {
                axsSalesBalancesBanner.show()
            }
        }

    }

    inner class BalanceViewHolder(
        parent: ViewGroup
    ) : SimpleViewHolder<Account.SalesBalance>(R.layout.axs_account_bank_sales_balances_list_item, parent) {

        init {

            axsListItemSaleBalancesRoot.setOnClickListener {
                // Nothing happens while itemData is null; otherwise this opens the detail screen
                // with a SalesBalanceViewModel built from the row's user.
                itemData?.let { getNavController().navigate(R.id.action_axs_sales_balances_list_to_sales_balance, SalesBalanceViewModel(it.user)) }
            }

        }

        override fun bind(item: Account.SalesBalance) {

            // For example, a null balance shimmers while loading is still running, but once
            // loading ends it stops and the banner reports it instead.
            axsListItemSaleBalancesShimmer.setEffectEnabled(item.balance == null && model.balances.isLoading)

            // Regions other than US and UK get a null title.
            axsListItemSaleBalancesTitle.text = when(getRegion(item.user)) {
                LocalesRepository.RegionData.US -> getString(R.string.axs_shared_account_sales_balance_account_us_label)
                LocalesRepository.RegionData.UK -> getString(R.string.axs_shared_account_sales_balance_account_uk_label)
                else -> null
            }

            // Uses the currency format of the user's region, and a null balance leaves the amount
            // view untouched.
            item.balance?.let {
                axsListItemSaleBalancesAmount.text = getRegion(item.user).getCurrencyFormat().format(it)
            }

        }
    }

}
