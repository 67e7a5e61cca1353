/*
 * Shows a review screen for moving a balance to a bank account: it displays the amount, the
 * remaining balance and the destination held by a ReviewTransferBalanceViewModel, and starts the
 * transfer when the button is tapped. The view model's loader then drives the screen. While it is
 * loading, the progress bar replaces the button. When it finishes, a Success navigates back to the
 * sales balance screen and an Error shows its message.
 */
package com.belrelia.sdk.ui.content.account.bank.transfer.review

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.utils.getNavController
import com.belrelia.sdk.ui.base.utils.getViewModel
import com.belrelia.sdk.ui.base.utils.observeLater
import com.belrelia.sdk.ui.base.utils.ext.getRegion
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrInvisible
import com.belrelia.sdk.ui.base.utils.widgets.DoubleTextLayout
import com.belrelia.sdk.ui.content.account.Account
import com.belrelia.sdk.ui.content.account.bank.template.BankAccountBaseFragment

class ReviewTransferBalanceFragment : BankAccountBaseFragment() {

    init {
        configureFragment {
            layout = R.layout.axs_account_bank_review_transfer_balance_fragment
            title = R.string.axs_review_transfer_balance_title
            homeIcon = R.drawable.axs_ic_toolbar_back
            botBarVisible = false
        }
    }

    /**
     * Resolved lazily, so the view model is first fetched when onViewCreated uses it.
     */
    private val model: ReviewTransferBalanceViewModel by lazy {
        getViewModel(ReviewTransferBalanceViewModel::class, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each tap calls transfer; the button is made invisible while loading, so it cannot be
        // tapped again mid-request.
        requireView().findViewById<Button>(R.id.axsReviewTransferBalanceTransferBtn).setOnClickListener {
            model.transfer()
        }

        model.loader.observeLater(this) {
            requireView().findViewById<Button>(R.id.axsReviewTransferBalanceTransferBtn)
                .makeVisibleOrInvisible(!it.isLoading)
            requireView().findViewById<ProgressBar>(R.id.axsReviewTransferBalanceProgress)
                .makeVisibleOrInvisible(it.isLoading)
            // The error text shows only after loading ends with an Error, so starting a retry
            // hides the previous message.
            requireView().findViewById<TextView>(R.id.axsReviewTransferBalanceError)
                .makeVisibleOrGone(!it.isLoading && it.data is Account.SimpleResponse.Error)

            // Results are handled only once loading ends; null data, the loader's initial value,
            // matches neither branch and changes nothing.
            if (!it.isLoading) {
                when (val data = it.data) {
                    is Account.SimpleResponse.Success -> {
                        getNavController().navigate(R.id.action_axs_review_transfer_balance_back_to_sales_balance)
                    }
                    is Account.SimpleResponse.Error -> {
                        // Falls back to a generic retry string when the response carries no
                        // message.
                        requireView().findViewById<TextView>(R.id.axsReviewTransferBalanceError)
                            .text = data.message ?: getString(
                                R.string.axs_app_unknown_error_action_retry
                            )
                    }
                }
            }
        }

        // Both amounts use the user's regional currency format, so they match each other.
        val format = model.user.getRegion().getCurrencyFormat()
        requireView().findViewById<DoubleTextLayout>(R.id.axsReviewTransferBalanceAmount)
            .secondaryText = format.format(model.amount)

        requireView().findViewById<DoubleTextLayout>(R.id.axsReviewTransferBalanceRemainingBalance)
            .secondaryText = format.format(model.remainingBalance)

        // The destination label comes from the account's own format().
        requireView().findViewById<DoubleTextLayout>(R.id.axsReviewTransferBalanceDestination)
            .secondaryText = model.account.format()
    }
}
