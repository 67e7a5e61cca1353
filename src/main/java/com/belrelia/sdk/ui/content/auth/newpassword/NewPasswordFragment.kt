/*
 * A screen for setting a new password that keeps two text fields in sync with the view model. It
 * lights up password-requirement indicators and flags mismatched confirmation. Pressing the button
 * starts the reset, and the loader result drives the rest: a success banner that continues the
 * auth flow when it hides, or an error banner. Back and home drop the UpdatePassword requirement
 * and navigate up, unless the requirement has already been completed.
 */
package com.belrelia.sdk.ui.content.auth.newpassword

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.belrelia.sdk.core.api.user.auth.AXSSignInError
import com.belrelia.sdk.core.flows.AuthFlow
import com.belrelia.sdk.core.managers.locale.LocalesRepository
import com.belrelia.sdk.core.utils.SpannableBuilder
import com.belrelia.sdk.core.utils.so
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.utils.getNavController
import com.belrelia.sdk.ui.base.utils.getViewModel
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.base.utils.observeLater
import com.belrelia.sdk.ui.base.utils.ext.addOnTextChangedListener
import com.belrelia.sdk.ui.base.utils.ext.clearText
import com.belrelia.sdk.ui.base.utils.ext.hideKeyboard
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrInvisible
import com.belrelia.sdk.ui.content.auth.base.BaseAuthFragment
import com.belrelia.sdk.ui.content.auth.base.PasswordRequirement
import com.belrelia.sdk.ui.template.AXSBanner
import com.google.android.material.textfield.TextInputLayout

class NewPasswordFragment : BaseAuthFragment() {

    private val model by lazy {
        getViewModel(NewPasswordViewModel::class, null)
    }

    init {
        configureFragment {
            layout = R.layout.axs_auth_new_password_fragment
            homeIcon = R.drawable.axs_ic_toolbar_close
            toolbarVisible = true
            botBarVisible = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Touching the content area hides the soft keyboard.
        view.findViewById<LinearLayout>(R.id.axsNewPasswordContentGroup).apply {
            setOnTouchListener { v, _ ->
                v.hideKeyboard().so(false)
            }
        }
        // Both fields are filled from the model before their listeners are attached, so this
        // filling does not write back into the model. Values held by the model are shown again
        // when the view is recreated.
        view.findViewById<TextInputLayout>(R.id.axsNewPasswordPassword).apply {
            editText?.setText(model.password)
        }
        view.findViewById<TextInputLayout>(R.id.axsNewPasswordConfirmPassword).apply {
            editText?.setText(model.repeatedPassword)
        }
        view.findViewById<TextInputLayout>(R.id.axsNewPasswordPassword).apply {
            editText?.addOnTextChangedListener { model.password = it }
        }
        view.findViewById<TextInputLayout>(R.id.axsNewPasswordConfirmPassword).apply {
            editText?.addOnTextChangedListener {
                model.repeatedPassword = it
            }
        }

        // The result of the reset is not handled here; it arrives through the loader observer
        // below.
        view.findViewById<Button>(R.id.axsNewPasswordConfirmBtn).apply {
            setOnClickListener {
                model.resetPassword()
            }
        }

        // Each of the four indicators is activated only when the emitted set contains its
        // requirement.
        observe(model.passedRequirements, this) {
            requireView().findViewById<TextView>(R.id.axsPasswordRequirementUppercase).apply {
                isActivated = it.contains(PasswordRequirement.Uppercase)
            }
            requireView().findViewById<TextView>(R.id.axsPasswordRequirementLowercase).apply {
                isActivated = it.contains(PasswordRequirement.Lowercase)
            }
            requireView().findViewById<TextView>(R.id.axsPasswordRequirementNumber).apply {
                isActivated = it.contains(PasswordRequirement.Number)
            }
            requireView().findViewById<TextView>(R.id.axsPasswordRequirementLength).apply {
                isActivated = it.contains(PasswordRequirement.Length)
            }

            // The mismatch error is shown only when both fields are filled in and differ
            val error: Int = when {
                // Example: password "Abc12345" with an empty confirmation gives 0, so no error is
                // shown. A non-blank confirmation "Abc1" without Match in the set gives 1.
                it.contains(PasswordRequirement.Match) ||
                    model.password.isBlank() ||
                    model.repeatedPassword.isBlank() -> 0
                else -> 1
            }
            requireView().findViewById<TextInputLayout>(R.id.axsNewPasswordConfirmPassword).apply {
                // A value of 0 clears any earlier error by setting it to null.
                this.error = when (error) {
                    0 -> null
                    else -> getString(
                        R.string.axs_password_requirement_error_not_match
                    )
                }
            }
        }

        observe(model.resetPasswordEnabled, this) {
            requireView().findViewById<Button>(R.id.axsNewPasswordConfirmBtn).apply {
                this.isEnabled = it
            }
        }

        // While loading, the progress bar is visible and the button is hidden; when loading ends,
        // the reverse holds.
        observeLater(model.loader, this) {
            requireView().findViewById<ProgressBar>(R.id.axsNewPasswordProgress)
                .makeVisibleOrInvisible(it.isLoading)
            requireView().findViewById<Button>(R.id.axsNewPasswordConfirmBtn)
                .makeVisibleOrInvisible(!it.isLoading)

            if (!it.isLoading) {
                // Only a finished load that carries data is handled. Both fields are cleared for a
                // success and for a failure alike.
                it.data?.let { result ->
                    requireView().findViewById<TextInputLayout>(R.id.axsNewPasswordPassword).apply {
                        editText?.clearText()
                    }
                    requireView().findViewById<TextInputLayout>(R.id.axsNewPasswordConfirmPassword).apply {
                        editText?.clearText()
                    }

                    // On success, the auth flow only continues once the auto-hiding banner hides,
                    // so navigation waits for the banner.
                    if (result.requirementCompleted) {
                        SpannableBuilder.buildSpannable(
                            context!!,
                            listOf(
                                SpannableBuilder.SpanData(
                                    text = context?.getString(R.string.axs_auth_notification_success_header),
                                    fontRes = R.font.axs_sdk_font_bold,
                                ),
                                SpannableBuilder.SpanData(text = context?.getString(R.string.axs_auth_notification_password_updated_message))
                            )
                        )
                            .let { message ->
                                requireView().findViewById<AXSBanner>(R.id.axsNewPasswordBanner)
                                    .reset()
                                    .message(
                                        type = AXSBanner.Type.Success,
                                        message = message
                                    )
                                    .autoHide(onHideListener = {
                                        processAuthResult(result)
                                    })
                                    .show()
                            }
                    } else {
                        // A result that did not complete the requirement shows an error only for
                        // the Error status. Any other status leaves the screen unchanged.
                        if (result.result.status == AuthFlow.Status.Error) {
                            showError(result.result.error)
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes the model's workflow and legal data to the base class handler. The handler's error is
     * shown in this screen's banner.
     */
    private fun processAuthResult(res: AuthFlow.RequirementResult) {
        processAuthResult(
            model = model,
            result = res.result,
            flow = model.workflow,
            legalData = model.legals.data as LocalesRepository.LegalData?,
            errorHandler = { showError(this) }
        )
    }

    /**
     * A non-blank error message is shown as an Error banner. A null error, or one whose message is
     * null or blank, falls back to a generic Warning string.
     */
    private fun showError(error: AXSSignInError?) {
        requireView().findViewById<AXSBanner>(R.id.axsNewPasswordBanner).apply {
            reset()
                .autoHide()
                .let {
                    when {
                        error?.message?.isNotBlank() == true -> it.message(
                            type = AXSBanner.Type.Error,
                            message = error.message!!
                        )
                        else -> it.message(
                            type = AXSBanner.Type.Warning,
                            message = R.string.axs_app_unknown_error_action_close
                        )
                    }
                }
                .show()
        }
    }

    /**
     * Home takes the same path as back.
     */
    override fun onHomePressed(): Boolean {
        return onBackPressed()
    }

    /**
     * Always returns true, so the press is always consumed.
     */
    override fun onBackPressed(): Boolean {
        (model.loader.data as AuthFlow.RequirementResult?)?.let {
            // Once the password has been updated, back is ignored, so the success banner can
            // finish and hand off to processAuthResult.
            if (it.requirementCompleted) {
                return true
            }
        }
        // The requirement is removed before navigating up, so the workflow no longer asks for a
        // password update.
        model.workflow.removeRequirement(AuthFlow.Requirement.UpdatePassword)
        getNavController(this).navigateUp(
            R.id.axs_auth
        )
        return true
    }
}
