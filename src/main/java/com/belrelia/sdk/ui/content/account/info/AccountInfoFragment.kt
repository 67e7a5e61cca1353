/*
 * Shows and edits account details by wiring views to AccountInfoViewModel's observable state in
 * onViewCreated. The user account fills the name and email fields, the zip code field is bound
 * with its validation message, fbState drives the Facebook button and its progress, and the form's
 * modified flag and saveState drive the save controls. Clicks call back into the model to connect
 * or disconnect Facebook and to save. The sign-out menu item logs out, calls cancelAll on the
 * activity-scoped AppViewModel and returns to My Account with a logged-out notification.
 */
package com.belrelia.sdk.ui.content.account.info

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.belrelia.sdk.core.utils.so
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.data.models.AppViewModel
import com.belrelia.sdk.ui.base.template.BaseFragment
import com.belrelia.sdk.ui.base.utils.getNavController
import com.belrelia.sdk.ui.base.utils.lazyActivityViewModel
import com.belrelia.sdk.ui.base.utils.lazyViewModel
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.base.utils.observeLater
import com.belrelia.sdk.ui.base.utils.ext.bind
import com.belrelia.sdk.ui.base.utils.ext.enableLayoutTransition
import com.belrelia.sdk.ui.base.utils.ext.hideKeyboard
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrInvisible
import com.belrelia.sdk.ui.base.utils.ext.setText
import com.belrelia.sdk.ui.base.utils.ext.toast
import com.belrelia.sdk.ui.content.account.Account
import com.belrelia.sdk.ui.content.account.MyAccountViewModel
import com.belrelia.sdk.ui.content.account.info.password.create.CreatePasswordViewModel
import com.belrelia.sdk.ui.template.social.FacebookDialog
import kotlinx.android.synthetic.main.axs_account_info_fragment.*

class AccountInfoFragment : BaseFragment() {
    internal val model: AccountInfoViewModel by lazyViewModel()
    // Scoped to the activity rather than this fragment, so sign-out reaches state shared beyond
    // this screen.
    private val appModel: AppViewModel by lazyActivityViewModel()

    init {
        configureFragment {
            title = R.string.axs_account_info_title
            homeIcon = R.drawable.axs_ic_toolbar_back
            menu = R.menu.axs_menu_account_info
            layout = R.layout.axs_account_info_fragment
            botBarVisible = false
        }
    }

    // Lint flags setOnTouchListener when the listener never calls performClick, as is the case
    // with the content group's listener.
    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        axsAccountContentGroup.enableLayoutTransition(LayoutTransition.CHANGING)
        axsAccountContentGroup.setOnTouchListener { _, _ ->
            activity?.hideKeyboard().so(false)
        }

        model.userAccount.observe(this) {
            // A null account means there is no user to show, so the screen returns to My Account
            // and skips filling the fields.
            if (it == null) {
                getNavController().navigate(R.id.action_axs_global_back_to_my_account)
                return@observe
            }

            axsAccountInfoFirstName.setText(it.firstName)
            axsAccountInfoLastName.setText(it.lastName)
            axsAccountInfoEmail.setText(it.email)
        }
        // The lambda supplies the zip code validation error text from resources when the binding
        // needs it.
        model.zipCode.bind(this, axsAccountInfoZipCode) {
            getString(R.string.axs_shared_account_add_field_validation_error_zip_code)
        }

        axsAccountInfoChangePassword.setOnClickListener { getNavController().navigate(R.id.action_axs_account_info_to_change_password) }

        axsAccountInfoFacebookBtn.setOnClickListener {
            // Any state other than Connected or Disconnected, such as Processing, falls to the
            // empty branch, so taps during a pending request do nothing.
            when (model.fbState.value) {
                AccountInfoViewModel.FBState.Connected -> {

                    // Native accounts disconnect at once; other accounts go to the create-password
                    // screen first, with model::disconnectFacebook handed to
                    // CreatePasswordViewModel.
                    if (model.userAccount.value!!.isNative)
                        model.disconnectFacebook()
                    else
                        getNavController().navigate(
                            R.id.action_axs_account_info_to_create_password,
                            CreatePasswordViewModel(model::disconnectFacebook)
                        )
                }
                AccountInfoViewModel.FBState.Disconnected -> {
                    // A result carrying data connects with its userId; a null result shows a retry
                    // error toast instead.
                    FacebookDialog().show(childFragmentManager) { _, data ->
                        data?.let { model.connectFacebook(it.userId) }
                            ?: activity?.toast(R.string.axs_app_unknown_error_action_retry)
                    }
                }
                else -> {
                }
            }
        }
        model.fbState.observe(this) {
            axsAccountInfoFacebookBtn.setText(
                if (it == AccountInfoViewModel.FBState.Connected)
                    R.string.axs_account_info_disconnect_fb
                else
                    R.string.axs_account_info_connect_fb
            )
            // During Processing the progress shows and the button is disabled, so a second request
            // can't start.
            axsAccountInfoFacebookProgress.makeVisibleOrGone(it == AccountInfoViewModel.FBState.Processing)
            axsAccountInfoFacebookBtn.isEnabled = it != AccountInfoViewModel.FBState.Processing
        }

        model.inputForm.modified.observe(this) {
            axsAccountInfoSaveBtn.isEnabled = it
        }
        model.saveState.observeLater(this) {
            axsAccountInfoSaveProgress.makeVisibleOrInvisible(it.isLoading)
            axsAccountInfoSaveBtn.makeVisibleOrInvisible(!it.isLoading)
            // The error shows only after loading ends with data false; for example, loading shows
            // the progress and hides the button, and a failed save brings the button back and
            // shows the error.
            axsAccountInfoSaveError.makeVisibleOrGone(!it.isLoading && !it.data)
        }
        axsAccountInfoSaveBtn.setOnClickListener {
            axsAccountInfoZipCode.clearFocus()
            model.save()
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.axs_menu_account_info_sign_out -> {
                // Logs out, calls cancelAll on the shared model, then navigates with a
                // MyAccountViewModel carrying LoggedOut; returning true marks the item handled.
                model.logout()
                appModel.cancelAll()
                getNavController().navigate(
                    R.id.action_axs_global_back_to_my_account,
                    MyAccountViewModel().apply { notify(Account.Notification.LoggedOut) }
                )
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun navigateUp() {
        // Hides the keyboard before leaving the screen.
        view?.hideKeyboard()
        super.navigateUp()
    }
}
