/*
 * Shows a form for setting a password on the current profile, driven entirely by
 * CreatePasswordViewModel. When the model has no user it navigates back to my account; otherwise
 * it fills in the email and feeds every edit of the two password fields into the model. It then
 * renders three of the model's live values: isFormReady enables the save button,
 * passedRequirements marks each rule label and the mismatch error, and createState swaps the
 * button for a spinner while saving. After saving it either clears the fields and shows the error,
 * or goes back to account info.
 */
package com.belrelia.sdk.ui.content.account.info.password.create

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.template.BaseFragment
import com.belrelia.sdk.ui.base.utils.getNavController
import com.belrelia.sdk.ui.base.utils.getViewModel
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.base.utils.observeLater
import com.belrelia.sdk.ui.base.utils.ext.addOnTextChangedListener
import com.belrelia.sdk.ui.base.utils.ext.clearText
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrInvisible
import com.belrelia.sdk.ui.base.utils.ext.setText
import com.belrelia.sdk.ui.content.auth.base.PasswordRequirement
import com.google.android.material.textfield.TextInputLayout

class CreatePasswordFragment : BaseFragment() {

    /**
     * Lazy, so the view model is first obtained in onViewCreated rather than when the fragment is
     * constructed.
     */
    private val model: CreatePasswordViewModel by lazy {
        getViewModel(this, CreatePasswordViewModel::class, null)
    }

    /**
     * Runs at construction, so the layout, title, back icon and hidden bottom bar are configured
     * before any view is created.
     */
    init {
        configureFragment {
            layout = R.layout.axs_account_info_create_password_fragment
            title = R.string.axs_create_password_title
            homeIcon = R.drawable.axs_ic_toolbar_back
            botBarVisible = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a profile there is no email to show, so the screen leaves before wiring
        // anything. The return is what keeps the user!! below from failing.
        if (model.user == null) {
            getNavController(this).navigate(R.id.action_axs_global_back_to_my_account)
            return
        }

        requireView().findViewById<TextInputLayout>(R.id.axsCreatePasswordEmail).setText(model.user!!.email)

        // Each change sets the model property, and its setter re-validates, so the requirement and
        // readiness observers update on every keystroke.
        requireView().findViewById<TextInputLayout>(R.id.axsCreatePasswordPassword).editText?.addOnTextChangedListener { model.newPassword = it }
        requireView().findViewById<TextInputLayout>(R.id.axsCreatePasswordRepeat).editText?.addOnTextChangedListener { model.repeatPassword = it }

        model.isFormReady.observe(this) { isReady ->
            requireView().findViewById<Button>(R.id.axsCreatePasswordSaveBtn).isEnabled = isReady
        }

        // A response that finished loading without data counts as a failure. That state shows the
        // error text and clears both password fields.
        model.createState.observeLater(this) {
            requireView().findViewById<ProgressBar>(R.id.axsCreatePasswordSaveProgress).makeVisibleOrInvisible(it.isLoading)
            requireView().findViewById<Button>(R.id.axsCreatePasswordSaveBtn).makeVisibleOrInvisible(!it.isLoading)
            requireView().findViewById<TextView>(R.id.axsCreatePasswordSaveError).makeVisibleOrGone(!it.isLoading && it.data?.data == null)

            if (!it.isLoading && it.data?.data == null) {
                requireView().findViewById<TextInputLayout>(R.id.axsCreatePasswordPassword).editText?.clearText()
                requireView().findViewById<TextInputLayout>(R.id.axsCreatePasswordRepeat).editText?.clearText()
            }

            // Only a response carrying data counts as success and leaves the screen.
            if (!it.isLoading && it.data?.data != null) getNavController(this).navigate(R.id.action_axs_create_password_back_to_account_info)
        }

        model.passedRequirements.observe(this) {
            requireView().findViewById<TextView>(R.id.axsPasswordRequirementUppercase).isActivated = it.contains(PasswordRequirement.Uppercase)
            requireView().findViewById<TextView>(R.id.axsPasswordRequirementLowercase).isActivated = it.contains(PasswordRequirement.Lowercase)
            requireView().findViewById<TextView>(R.id.axsPasswordRequirementNumber).isActivated = it.contains(PasswordRequirement.Number)
            requireView().findViewById<TextView>(R.id.axsPasswordRequirementLength).isActivated = it.contains(PasswordRequirement.Length)

            // The mismatch error stays hidden while either field is blank, so it cannot appear
            // before both have input. For example, "Abc123" with an empty repeat shows nothing,
            // while "Abc123" against "Abc124" shows the error.
            val hideNotMatchError = it.contains(PasswordRequirement.Match) ||
                    model.newPassword.isBlank() ||
                    model.repeatPassword.isBlank()

            requireView().findViewById<TextInputLayout>(R.id.axsCreatePasswordRepeat).error =
                if (hideNotMatchError) null else getString(R.string.axs_password_requirement_error_not_match)
        }

        // The model also ignores save while the form is not ready, so this listener needs no check
        // of its own.
        requireView().findViewById<Button>(R.id.axsCreatePasswordSaveBtn).setOnClickListener { model.save() }
    }
}
