/*
 * Renders an account screen from a view model and routes taps to the other account screens.
 * onViewCreated first sets up the layout and the click listeners once. It then subscribes to two
 * view model streams. Each notificationData emission sets up a single shared banner. Each data
 * emission decides which header variant shows, fills in the profile fields and sets up the sales
 * balance row. onResume and onPause bracket every foreground period by invalidating the auth state
 * and clearing any pending notification.
 */
package com.belrelia.sdk.ui.content.account

import android.animation.LayoutTransition
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.belrelia.sdk.core.utils.SpannableBuilder
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.template.BaseFragment
import com.belrelia.sdk.ui.base.utils.getNavController
import com.belrelia.sdk.ui.base.utils.getViewModel
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.base.utils.ext.enableLayoutTransition
import com.belrelia.sdk.ui.base.utils.ext.getRegion
import com.belrelia.sdk.ui.base.utils.ext.isAXSApp
import com.belrelia.sdk.ui.base.utils.ext.launchInBrowser
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.belrelia.sdk.ui.base.utils.widgets.ShimmerView
import com.belrelia.sdk.ui.content.account.bank.SalesBalanceViewModel
import com.belrelia.sdk.ui.content.account.bank.balances.SalesBalancesListViewModel
import com.belrelia.sdk.ui.content.account.customize.CustomizeViewModel
import com.belrelia.sdk.ui.content.auth.AuthViewModel
import com.belrelia.sdk.ui.template.AXSBanner

class MyAccountFragment : BaseFragment() {

    /**
     * Resolved lazily on first access, which happens inside onViewCreated, so the view model is
     * not looked up before the view exists.
     */
    private val model by lazy { getViewModel(MyAccountViewModel::class) }

    init {
        // Runs at construction, so the hidden toolbar and the layout resource are already set
        // before any lifecycle callback of BaseFragment can read them.
        configureFragment {
            toolbarVisible = false
            layout = R.layout.axs_account_my_account_fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Turns on the CHANGING transition for the content group, so rows and headers that the
        // observers below toggle between visible and gone resize with animation.
        requireView()
            .findViewById<LinearLayout>(R.id.axsMyAccountContentGroupRoot)
            .enableLayoutTransition(LayoutTransition.CHANGING)

        // Inside the AXS app the view model flag decides. Elsewhere, customization is off only
        // when a special theme is already customized. If context is null, the first check is false
        // and evaluation falls through. Example: outside the AXS app with isSpecialThemeCustomized
        // true, the result is false.
        val customizeSupported = when {
            context?.isAXSApp() == true -> model.isCustomizationSupported
            model.isSpecialThemeCustomized -> false
            else -> true
        }

        // Only the label text depends on customizeSupported. The customize row's click handler
        // below navigates the same way in both cases.
        requireView().findViewById<TextView>(R.id.axsMyAccountCustomizeLabel)
            .text = getString(
            if (customizeSupported) R.string.axs_my_account_customize
            else R.string.axs_my_account_view_id
        )

        requireView().findViewById<TextView>(R.id.axsMyAccountInfo)
            .setOnClickListener {
                getNavController().navigate(
                    R.id.action_axs_my_account_to_account_info
                )
            }
        requireView().findViewById<TextView>(R.id.axsMyAccountOrderHistory)
            .setOnClickListener {
                getNavController().navigate(
                    R.id.action_axs_my_account_to_order_history
                )
            }
        // The help URL is read from the view model at tap time. If the fragment is detached,
        // context is null and nothing opens.
        requireView().findViewById<TextView>(R.id.axsMyAccountSupport)
            .setOnClickListener {
                context?.launchInBrowser(Uri.parse(model.helpUrl))
            }
        requireView().findViewById<TextView>(R.id.axsMyAccountAbout)
            .setOnClickListener {
                getNavController().navigate(
                    R.id.action_axs_my_account_to_account_about
                )
            }
        // Sign in and sign up use the same navigation action and differ only in the Mode passed
        // with the current authState.
        requireView().findViewById<Button>(R.id.axsMyAccountSignInBtn)
            .setOnClickListener {
                getNavController().navigate(
                    R.id.action_axs_my_account_to_auth,
                    AuthViewModel(AuthViewModel.Mode.SignIn, model.authState)
                )
        }
        requireView().findViewById<Button>(R.id.axsMyAccountSignUpBtn)
            .setOnClickListener {
                getNavController().navigate(
                    R.id.action_axs_my_account_to_auth,
                    AuthViewModel(AuthViewModel.Mode.SignUp, model.authState)
                )
        }
        // Navigation happens only once a data response has arrived with non-null userData. Before
        // that, tapping the row does nothing.
        requireView().findViewById<LinearLayout>(R.id.axsMyAccountCustomize)
            .setOnClickListener {
                model.data
                    .data
                    ?.userData
                    ?.let { userData ->
                        getNavController().navigate(
                            R.id.action_axs_my_account_to_customize,
                            CustomizeViewModel(userData)
                        )
                    }
            }

        // Each emission resets the banner first, then sets it up for the new value. A null
        // notification or any unlisted one leaves it hidden.
        model.notificationData.observe(this) { notification ->

            requireView().findViewById<AXSBanner>(R.id.axsMyAccountBanner).reset()

            notification?.let {
                when(it){
                    Account.Notification.PasswordUpdated -> {

                        // The bold header span comes first, then the message span. Both strings
                        // come from a nullable context, but buildSpannable below needs a non-null
                        // context and throws without one.
                        val spans = listOf(
                            SpannableBuilder.SpanData(
                                context?.getString(R.string.axs_auth_notification_success_header),
                                R.font.axs_sdk_font_bold
                            ),
                            SpannableBuilder.SpanData(
                                context?.getString(R.string.axs_auth_notification_password_updated_message)
                            )
                        )
                        requireView().findViewById<AXSBanner>(R.id.axsMyAccountBanner)
                            .message(
                                AXSBanner.Type.Success,
                                SpannableBuilder.buildSpannable(context!!, spans)
                            )
                            .icon(R.drawable.axs_ic_toolbar_close)
                            .onClick {
                                // Closing this banner clears the notification in the view model
                                // instead of only hiding the view.
                                model.clearNotification()
                            }
                            .show()
                    }
                    Account.Notification.LoadBalancesError -> {
                        requireView().findViewById<AXSBanner>(R.id.axsMyAccountBanner)
                            .button(R.string.axs_my_account_balance_warning_refresh){
                                model.reloadBalance()
                            }
                            .message(
                                AXSBanner.Type.Warning,
                                R.string.axs_shared_account_balance_warning_text
                            )
                            .onClick {
                                it.hide()
                            }
                            .show()
                    }

                    // This banner hides itself, and passing null removes any click handler left
                    // over from an earlier notification type.
                    Account.Notification.LoggedOut -> {
                        requireView().findViewById<AXSBanner>(R.id.axsMyAccountBanner)
                            .message(
                                AXSBanner.Type.Info,
                                R.string.axs_my_account_sing_out_info_text
                            )
                            .autoHide()
                            .onClick(null)
                            .show()
                    }

                    else -> requireView().findViewById<AXSBanner>(R.id.axsMyAccountBanner).hide()
                }
            } ?: requireView().findViewById<AXSBanner>(R.id.axsMyAccountBanner).hide()
        }

        // Each response re-renders the whole screen state. The scrollable content is shown only
        // when the response carries data.
        model.data.observe(this) { response ->

            requireView().findViewById<NestedScrollView>(R.id.axsMyAccountContentGroup)
                .makeVisibleOrGone(
                    response.data != null
                )

            response
                .data
                ?.let {

                    // True only when userData is present and its linkedUsers list has at least one
                    // entry.
                    val linkedUsers = it.userData?.linkedUsers
                    val linkedUsersEntered = !linkedUsers.isNullOrEmpty()
                    // Read from the view model when the emission arrives, not from the response,
                    // so it can change independently of the data.
                    val allowedFSUsers = model.getAllowedFSUsers().isNotEmpty()

                    // These three headers are mutually exclusive. Signed out shows the first.
                    // Signed in with linked users shows the second. Signed in without linked
                    // users, or with null userData, shows the third.
                    requireView().findViewById<LinearLayout>(R.id.axsMyAccountUnauthorizedHeader)
                        .makeVisibleOrGone(
                            !it.authorized
                        )
                    requireView().findViewById<ConstraintLayout>(R.id.axsMyAccountAuthorizedHeader)
                        .makeVisibleOrGone(
                                it.authorized && linkedUsersEntered
                        )
                    requireView().findViewById<LinearLayout>(R.id.axsMyAccountNoFsAuthorizedHeader)
                        .makeVisibleOrGone(
                            it.authorized && !linkedUsersEntered
                        )
                    // Account info and order history stay visible when signed out but are
                    // disabled, so their click listeners do not fire.
                    requireView().findViewById<TextView>(R.id.axsMyAccountInfo)
                        .apply {
                            isEnabled = it.authorized
                        }
                    requireView().findViewById<TextView>(R.id.axsMyAccountOrderHistory)
                        .apply {
                            isEnabled = it.authorized
                        }

                    // The sales balance row follows the authorized flag alone, even when userData
                    // is null.
                    requireView().findViewById<LinearLayout>(R.id.axsMyAccountSalesBalance)
                        .makeVisibleOrGone(
                            it.authorized
                        )
                    // The profile fields are written only when signed in with userData. Otherwise
                    // the views keep whatever they last showed.
                    if (it.authorized && it.userData != null) {
                        requireView().findViewById<TextView>(R.id.axsMyAccountUserName)
                            .text = getString(
                                R.string.axs_my_account_user_name_format,
                                it.userData.firstName
                            )
                        // Both header variants get the same image and name, because which one is
                        // visible depends on linked users, decided above.
                        requireView().findViewById<ImageView>(R.id.axsMyAccountProfileIcon)
                            .setImageBitmap(it.userData.image)
                        requireView().findViewById<ImageView>(R.id.axsMyAccountNoFsProfileIcon)
                            .setImageBitmap(it.userData.image)
                        requireView().findViewById<TextView>(R.id.axsMyAccountNoFsProfileName)
                            .text = getString(
                                R.string.axs_my_account_user_name_format,
                                it.userData.firstName
                            )
                        requireView().findViewById<TextView>(R.id.axsMyAccountNoFsProfileEmail)
                            .text = it.userData.email

                        // Without allowed FS users the row is disabled and its balance area is
                        // removed.
                        requireView().findViewById<LinearLayout>(R.id.axsMyAccountSalesBalance)
                            .isEnabled = allowedFSUsers
                        requireView().findViewById<ShimmerView>(R.id.axsMyAccountBalanceRoot)
                            .makeVisibleOrGone(
                                allowedFSUsers
                            )
                        if(allowedFSUsers){
                            // The shimmer animates only while the response is still loading.
                            requireView().findViewById<ShimmerView>(R.id.axsMyAccountBalanceRoot)
                                .setEffectEnabled(
                                    response.isLoading
                                )

                            // More than one linked user gives a count string. For example, 3
                            // linked users gives the multiple-balance string with 3. Otherwise, if
                            // a balance exists, it is formatted with the currency format of its
                            // user's region. If neither holds, there is no text.
                            val balanceText : String? =
                                when {
                                    it.userData.linkedUsers.size > 1 -> getString(
                                        R.string.axs_my_account_multiple_sales_balance,
                                        it.userData.linkedUsers.size
                                    )
                                    it.userData.balance != null -> getRegion(
                                        it.userData.balance.user
                                    ).getCurrencyFormat().format(
                                        it.userData.balance.balance
                                    )
                                    else -> null
                                }
                            requireView().findViewById<TextView>(R.id.axsMyAccountSalesBalanceValue)
                                .apply {
                                    text = balanceText
                                }
                            // The value view stays visible while loading even when there is no
                            // text yet, and is hidden only when both the text is missing and
                            // loading has finished.
                            requireView().findViewById<TextView>(R.id.axsMyAccountSalesBalanceValue)
                                .makeVisibleOrGone(
                                    balanceText != null || response.isLoading
                                )

                            requireView().findViewById<LinearLayout>(R.id.axsMyAccountSalesBalance)
                                .setOnClickListener {
                                    // The FS users are fetched again at tap time, so the route
                                    // follows the list as it is then. One user opens its single
                                    // balance, several open the list, and an empty list does
                                    // nothing.
                                    val fsUsers = model.getAllowedFSUsers()

                                    when {
                                        fsUsers.size == 1 -> {
                                            getNavController().navigate(
                                                R.id.action_axs_my_account_to_sales_balance,
                                                SalesBalanceViewModel(fsUsers.first())
                                            )
                                        }
                                        fsUsers.size > 1 -> {
                                            getNavController().navigate(
                                                R.id.action_axs_my_account_to_sales_balances_list,
                                                SalesBalancesListViewModel(fsUsers)
                                            )
                                        }
                                    }
                                }
                        }
                    }
                }
        }

    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, not only on the first display.
        model.invalidateAuthState()
    }

    override fun onPause() {
        super.onPause()
        // Clears any pending notification each time the screen leaves the foreground, so a banner
        // set up earlier is not replayed on return.
        model.clearNotification()
    }
}
