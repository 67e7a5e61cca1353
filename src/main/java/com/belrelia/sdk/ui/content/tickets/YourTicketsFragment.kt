/*
 * Shows the user's ticket orders by wiring an AXSYourTicketsView to navigation actions and to
 * order history held by the AppViewModel obtained through the host activity. In onViewCreated the
 * widget gets its callbacks for sign-out, navigating up, web pages, order taps and history
 * reloads, is shown, and is then fed every orderHistoryTask update. The options menu uses
 * YourTicketsViewModel to supply terms and privacy URLs and to sign out.
 */
package com.belrelia.sdk.ui.content.tickets

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.data.InAppBroadcast
import com.belrelia.sdk.ui.base.data.models.AppViewModel
import com.belrelia.sdk.ui.base.template.BaseFragment
import com.belrelia.sdk.ui.base.utils.getNavController
import com.belrelia.sdk.ui.base.utils.getViewModel
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.base.utils.ext.isAXSApp
import com.belrelia.sdk.ui.content.auth.AuthViewModel
import com.belrelia.sdk.ui.content.other.WebPageViewModel
import com.belrelia.sdk.ui.content.tickets.details.OrderDetailsViewModel
import com.belrelia.sdk.ui.content.tickets.details.transferred.TransferDetailsViewModel
import com.belrelia.sdk.ui.template.tickets.AXSYourTicketsView

internal class YourTicketsFragment : BaseFragment() {

    /**
     * Created lazily on first read; here it is read only from the options menu.
     */
    private val model: YourTicketsViewModel by lazy { getViewModel() }
    /**
     * Resolved through the host activity, not this fragment; activity!! throws if first read while
     * the fragment is detached.
     */
    private val appModel: AppViewModel by lazy { activity!!.getViewModel() }

    init {
        configureFragment {
            layout = R.layout.axs_tickets_your_tickets_fragment
            title = R.string.axs_your_tickets_title
            toolbarVisible = true
            botBarVisible = true
            toolbarElevation = R.dimen.axsToolbarElevationNone
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The options menu is only shown outside the AXS app
        configureFragment {
            // With a null context no menu is set at all.
            context?.let { context ->
                if (!context.isAXSApp()) {
                    menu = R.menu.axs_menu_your_tickets
                }
            }
        }

        // Each builder call returns the widget, so the whole chain configures one view before
        // show() runs.
        view.findViewById<AXSYourTicketsView>(R.id.axsYourTicketsView)
                .init(this)
                .showBarcodeOnFail(context?.isAXSApp() ?: false)
                .onSignedOut {
                    // The widget is looked up again so the auth screen gets its authState as it is
                    // at sign-out time, not at setup.
                    getNavController().navigate(
                            R.id.action_axs_your_tickets_to_auth,
                            AuthViewModel(
                                    AuthViewModel.Mode.SignIn,
                                    view.findViewById<AXSYourTicketsView>(R.id.axsYourTicketsView).authState
                            )
                    )
                }
                .onNavigateUp { navigateUp() }
                .onNavigateToWebPage { url ->
                    getNavController().navigate(R.id.action_axs_your_tickets_to_web_page, WebPageViewModel(url, "", true))
                }
                .onAvailableOrderClicked { order ->
                    val widget = view.findViewById<AXSYourTicketsView>(R.id.axsYourTicketsView)

                    // widget::notify hands the details screen a way to call back into this list.
                    getNavController().navigate(
                            R.id.action_axs_your_tickets_to_order_details,
                            OrderDetailsViewModel(order, widget::notify)
                    )
                }
                .onSharedOrderClicked { order ->
                    val widget = view.findViewById<AXSYourTicketsView>(R.id.axsYourTicketsView)

                    // Shared orders open the same order details destination with the same callback
                    // as available orders.
                    getNavController().navigate(
                            R.id.action_axs_your_tickets_to_order_details,
                            OrderDetailsViewModel(order, widget::notify)
                    )
                }
                .onTransferredOrderClicked { order, isReadOnly, tickets, recipient ->
                    getNavController().navigate(
                            R.id.action_axs_your_tickets_to_transfer_details,
                            TransferDetailsViewModel(
                                    TransferDetailsViewModel.Mode.Review(isReadOnly),
                                    order,
                                    tickets,
                                    recipient
                            )
                    )
                }
                .setOrderHistoryReloadProvider { includeTransferred, onlyTransferred ->
                    appModel.reloadOrderHistory(includeTransferred, onlyTransferred)
                }
                .show()

        // Bound to viewLifecycleOwner, so updates stop with the view; each update passes the
        // task's loading flag and data together with appModel.orderHistory.
        appModel.orderHistoryTask.observe(viewLifecycleOwner) { state ->
            view.findViewById<AXSYourTicketsView>(R.id.axsYourTicketsView)
                    .updateOrderHistoryState(state.isLoading, state.data, appModel.orderHistory)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // created here, on the main thread: the web page runs the URL providers below on a background thread
        val model = this.model
        // Returning true marks the item handled; ids not matched here go to the superclass.
        when (item.itemId) {
            R.id.axs_menu_your_tickets_terms_conditions -> {
                getNavController().navigate(
                        R.id.action_axs_your_tickets_to_web_page,
                        WebPageViewModel(
                                title = getString(R.string.axs_account_about_terms_and_conditions_title),
                                useAxsClient = true,
                                urlProvider = { model.loadTermsUrl() ?: "" }
                        )
                )
            }
            R.id.axs_menu_your_tickets_privacy_policy -> {
                getNavController().navigate(
                        R.id.action_axs_your_tickets_to_web_page,
                        WebPageViewModel(
                                title = getString(R.string.axs_account_about_privacy_policy_title),
                                useAxsClient = true,
                                urlProvider = { model.loadPrivacyUrl() ?: "" }
                        )
                )
            }
            R.id.axs_menu_your_tickets_sign_out -> {
                // Sign-out runs first, then pending app-model work is cancelled, then the account
                // screen is requested; context!! throws if the fragment is detached.
                model.logout()
                appModel.cancelAll()
                InAppBroadcast.NavigateToMyAccount.send(context!!)
            }
            else -> return super.onOptionsItemSelected(item)
        }

        return true
    }
}
