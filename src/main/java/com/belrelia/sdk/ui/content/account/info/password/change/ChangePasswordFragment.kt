/*
 * Screen logic for changing the password: each edit in the new and repeat fields is written into
 * ChangePasswordViewModel, whose validation drives the requirement indicators, the repeat-field
 * error and whether the save button is enabled. Pressing save asks the model to submit. The
 * model's change state then shows the progress bar while loading, clears both fields and shows an
 * error on failure, or navigates back to account info on success.
 */
package com.belrelia.sdk.ui.content.account.info.password.change

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import com.belrelia.sdk.core.utils.so
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.template.BaseFragment
import com.belrelia.sdk.ui.base.utils.getNavController
import com.belrelia.sdk.ui.base.utils.getViewModel
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.base.utils.observeLater
import com.belrelia.sdk.ui.base.utils.ext.addOnTextChangedListener
import com.belrelia.sdk.ui.base.utils.ext.clearText
import com.belrelia.sdk.ui.base.utils.ext.hideKeyboard
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrInvisible
import com.belrelia.sdk.ui.content.auth.base.PasswordRequirement
import com.google.android.material.textfield.TextInputLayout

/**
 * Fragment which is used to change the user's password on the SDK
 */
class ChangePasswordFragment : BaseFragment() {
    /**
     * Resolved on first access, so the model is only obtained once onViewCreated touches it.
     */
    private val model: ChangePasswordViewModel  by lazy { getViewModel(ChangePasswordViewModel::class, null) }

    /**
     * Layout, title, back icon and hidden bottom bar are declared at construction, before any view
     * exists.
     */
    init {
        configureFragment {
            layout = R.layout.axs_account_info_change_password_fragment
            title = R.string.axs_change_password_title
            homeIcon = R.drawable.axs_ic_toolbar_back
            botBarVisible = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any touch on the scrolling content hides the soft keyboard.
        requireView().findViewById<ScrollView>(R.id.axsChangePasswordContent).setOnTouchListener { _, _ ->
            activity?.hideKeyboard() so false

        }

        // Each assignment runs the model's property setter, which revalidates, so the requirement
        // and form-ready observers below update on every edit.
        requireView().findViewById<TextInputLayout>(R.id.axsChangePasswordNew).editText?.addOnTextChangedListener {
            model.newPassword = it
        }
        requireView().findViewById<TextInputLayout>(R.id.axsChangePasswordRepeat).editText?.addOnTextChangedListener {
            model.repeatPassword = it
        }

        model.isFormReady.observe(this) { valid ->
            requireView().findViewById<Button>(R.id.axsChangePasswordSaveBtn).isEnabled = valid
        }

        // While loading, the progress bar is shown in place of the save button.
        model.changeState.observeLater(this) { change ->
            requireView().findViewById<ProgressBar>(R.id.axsChangePasswordSaveProgress)
                .makeVisibleOrInvisible(change.isLoading)
            requireView().findViewById<Button>(R.id.axsChangePasswordSaveBtn)
                .makeVisibleOrInvisible(!change.isLoading)

            requireView().findViewById<TextView>(R.id.axsChangePasswordSaveError)
                .makeVisibleOrGone(!change.isLoading && change.data?.data == null)

            // A finished request without a result payload counts as a failure. The server's error
            // message is used, or the generic retry text when no message came back; for example, a
            // response whose error is null still shows the fallback string.
            val error = if (change.isLoading.not() && change.data?.data == null) {
                change.data?.error?.message ?: getString(R.string.axs_app_unknown_error_action_retry)
            } else null

            // Both password fields are emptied on failure, so the user has to enter the new
            // password again.
            if (error != null) {
                requireView().findViewById<TextInputLayout>(R.id.axsChangePasswordNew).editText?.clearText()
                requireView().findViewById<TextInputLayout>(R.id.axsChangePasswordRepeat).editText?.clearText()
                requireView().findViewById<TextView>(R.id.axsChangePasswordSaveError).text = error
            }

            // Success means loading has ended with a non-null result payload, and the screen then
            // returns to account info.
            if (change.isLoading.not() && change.data?.data != null) {
                getNavController().navigate(R.id.action_axs_change_password_back_to_account_info)
            }
        }

        model.passedRequirements.observe(this) { requirements ->
            requireView().findViewById<TextView>(R.id.axsPasswordRequirementUppercase).isActivated = requirements.contains(PasswordRequirement.Uppercase)
            requireView().findViewById<TextView>(R.id.axsPasswordRequirementLowercase).isActivated = requirements.contains(PasswordRequirement.Lowercase)
            requireView().findViewById<TextView>(R.id.axsPasswordRequirementNumber).isActivated   = requirements.contains(PasswordRequirement.Number)
            requireView().findViewById<TextView>(R.id.axsPasswordRequirementLength).isActivated   = requirements.contains(PasswordRequirement.Length)

            // The mismatch error appears only when Match failed and both fields hold non-blank
            // text, so it stays hidden while one field is still empty.
            val repeatError = requirements.contains(PasswordRequirement.Match).not()
                    && model.newPassword.isNotBlank() && model.repeatPassword.isNotBlank()
            requireView().findViewById<TextInputLayout>(R.id.axsChangePasswordRepeat).error = if (repeatError)
                getString(R.string.axs_password_requirement_error_not_match) else null
        }

        requireView().findViewById<Button>(R.id.axsChangePasswordSaveBtn).setOnClickListener {
            model.save()
        }
    }

    /**
     * The keyboard is hidden first, while this fragment's view still exists.
     */
    override fun navigateUp() {
        view?.hideKeyboard()
        super.navigateUp()
    }
}
