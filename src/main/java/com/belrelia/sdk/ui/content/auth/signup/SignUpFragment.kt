/*
 * Runs the sign-up screen: it binds the form fields to SignUpViewModel, turns the model's observed
 * states into view visibility and error text, and passes taps back to the model. Legal data from
 * model.legals gates the form. While it loads, only the spinner shows. If loading ends without
 * data, the reload group shows. Once data is present, the consent text, terms link and sign-in
 * navigation read from it. A sign-up tap calls model.signUp, and its outcome arrives through
 * model.loader, which hands it to processAuthResult with showError as the error callback.
 */
package com.belrelia.sdk.ui.content.auth.signup

import android.os.Bundle
import android.view.View

import com.belrelia.sdk.core.api.user.auth.AXSSignInError
import com.belrelia.sdk.core.utils.so
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.utils.observe
import com.belrelia.sdk.ui.base.utils.observeLater
import com.belrelia.sdk.ui.base.utils.navController
import com.belrelia.sdk.ui.base.utils.getViewModel
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrGone
import com.belrelia.sdk.ui.base.utils.ext.makeVisibleOrInvisible
import com.belrelia.sdk.ui.base.utils.ext.hideKeyboard
import com.belrelia.sdk.ui.base.utils.ext.clearText
import com.belrelia.sdk.ui.base.utils.ext.bind
import com.belrelia.sdk.ui.base.utils.ext.registerRequestFocusOnError
import com.belrelia.sdk.ui.base.utils.ext.setWithUrlHandling
import com.belrelia.sdk.ui.content.auth.base.PasswordRequirement
import com.belrelia.sdk.ui.content.auth.base.entrypoint.AuthEntryPointFragment
import com.belrelia.sdk.ui.content.auth.signin.SignInViewModel
import com.belrelia.sdk.ui.content.other.WebPageViewModel
import com.belrelia.sdk.ui.template.AXSBanner
import kotlinx.android.synthetic.main.axs_auth_signup_fragment.*

class SignUpFragment : AuthEntryPointFragment() {

    // Lazy, so the view model is fetched on first use rather than when the object is built, which
    // is when init runs configureFragment.
    override val model: SignUpViewModel by lazy { getViewModel(SignUpViewModel::class, null) }

    init {
        // Runs at construction, before any view exists; the layout named here is the one whose
        // views the synthetic import refers to.
        configureFragment {
            toolbarVisible = true
            title = R.string.axs_sign_up_title
            botBarVisible = false
            layout = R.layout.axs_auth_signup_fragment
            homeIcon = R.drawable.axs_ic_toolbar_back
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observe(model.isFormReady, this) { isReady ->
            axsSignUpBtn.isEnabled = isReady
        }
        // First and last name turn every error code into null, so they never show error text.
        model.firstName.bind(this, axsSignUpFirstName) { null }
        model.lastName.bind(this, axsSignUpLastName) { null }
        // Error code 1 marks an invalid e-mail
        model.email.bind(this, axsSignUpEmail) { error ->
            if (error == 1) getString(R.string.axs_sign_up_email_error) else null
        }
        // Error code 2 marks an invalid password
        model.password.bind(this, axsSignUpPassword) { error ->
            if (error == 2) getString(R.string.axs_sign_up_password_error) else null
        }
        // The four input views are passed in on-screen order, together with axsSignUpContent as
        // the container.
        model.inputForm.registerRequestFocusOnError(
            this, listOf(
                axsSignUpFirstName,
                axsSignUpLastName,
                axsSignUpEmail,
                axsSignUpPassword
            ), axsSignUpContent
        )
        axsLoadableScreenReloadBtn.setOnClickListener {
            model.reloadLegalData()
        }
        // The three groups exclude one another: loading shows only the spinner, loaded without
        // data shows the error group with its reload button, and loaded with data shows the form.
        observe(model.legals, this) { state ->
            axsSignUpContentGroup.makeVisibleOrGone(!state.isLoading && state.data != null)
            axsLoadableScreenErrorGroup.makeVisibleOrGone(!state.isLoading && state.data == null)
            axsLoadableScreenProgress.makeVisibleOrGone(state.isLoading)
            if (!state.isLoading && state.data != null) {
                // The consent text is built from two URLs, model.axsUrl and the privacy URL, and
                // any tapped link opens in the in-app web page with an empty title.
                axsGdprDescription.setWithUrlHandling(
                    this,
                    getString(
                        R.string.axs_gdpr_agreement_description,
                        model.axsUrl,
                        state.data!!.privacyUrl
                    )
                ) { url ->
                    navController.navigate(
                        R.id.action_axs_sign_up_to_web_page,
                        WebPageViewModel(url, "", true)
                    )
                }
            }
        }
        // Each indicator is activated only while its requirement is in the passed set; for
        // example, a set holding Lowercase and Number lights those two and leaves Uppercase and
        // Length off.
        observe(model.passedRequirements, this) { passed ->
            axsPasswordRequirementUppercase.isActivated =
                passed.contains(PasswordRequirement.Uppercase)
            axsPasswordRequirementLowercase.isActivated =
                passed.contains(PasswordRequirement.Lowercase)
            axsPasswordRequirementNumber.isActivated =
                passed.contains(PasswordRequirement.Number)
            axsPasswordRequirementLength.isActivated =
                passed.contains(PasswordRequirement.Length)
        }
        // While loading, a touch blocker covers the screen and the spinner takes the button's
        // place; the button is made invisible rather than gone, so it keeps its space. A finished
        // state that carries data also dereferences legals.data with !!.
        observeLater(model.loader, this) { state ->
            axsSignUpTouchBlocker.makeVisibleOrGone(state.isLoading)
            axsSignUpProgress.makeVisibleOrInvisible(state.isLoading)
            axsSignUpBtn.makeVisibleOrInvisible(!state.isLoading)
            if (!state.isLoading && state.data != null) {
                processAuthResult(
                    model, state.data!!,
                    model.flow,
                    model.legals.data!!,
                    this::showError
                )
            }
        }
        axsSignUpContent.setOnTouchListener { view, _ ->
            view?.hideKeyboard().so(false)
        }
        // Only one of the two consent containers is ever visible. The GDPR box replaces the plain
        // terms box when needAskForGdpr is set, so its tick also accepts the terms it links to.
        axsSignUpTermsContainer.makeVisibleOrGone(!model.needAskForGdpr)
        axsSignUpGdprContainer.makeVisibleOrGone(model.needAskForGdpr)
        axsSignUpTermsCheckbox.setOnCheckedChangeListener { _, checked -> model.personalDataProcessingAccepted.value = checked }
        // Ticking the GDPR box sets both flags, so personalDataProcessingAccepted follows
        // whichever checkbox is visible.
        axsGdprAcceptedCheckbox.setOnCheckedChangeListener { _, agreed ->
            model.gdprAccepted.value = agreed
            model.personalDataProcessingAccepted.value = agreed
        }
        // Opens the terms URL in the in-app web page, titled with the terms string; legals.data is
        // dereferenced with !!.
        axsSignUpTerms.setOnClickListener {
            navController.navigate(
                R.id.action_axs_sign_up_to_web_page,
                WebPageViewModel(
                    model.legals.data!!.termsUrl,
                    getString(R.string.axs_sign_up_terms),
                    true
                )
            )
        }
        // Sign-up starts first, then the keyboard is hidden; progress and the result come back
        // through model.loader.
        axsSignUpBtn.setOnClickListener {
            model.signUp()
            it?.hideKeyboard()
        }
        // Hands the current legal data, which may be null, and the model state to sign-in;
        // model.state is dereferenced with !!.
        axsSignUpSignIn.setOnClickListener {
            navController.navigate(
                R.id.action_axs_sign_up_to_sign_in,
                SignInViewModel(model.legals.data, state = model.state!!)
            )
        }
    }

    // The account is reloaded each time the screen comes back to the foreground.
    override fun onResume() {
        super.onResume()
        model.reloadAccount()
    }

    // Clears the password first, then picks one banner in this order: invalid credentials shows an
    // auto-hiding "account already exists" error, a distil block gets its own banner, a message is
    // shown as a sticky warning, and anything else, a null error included, shows a generic retry
    // warning.
    private fun showError(error: AXSSignInError?) {
        axsSignUpPassword.editText?.clearText()
        if (error?.invalidCredentials == true) {
            showError(getString(R.string.axs_sign_up_error_account_already_exist), AXSBanner.Type.Error, true)
        } else if (error?.distilBlocked == true) {
            showDistilError(axsSignUpBanner)
        } else if (error?.message != null) {
            showError(error.message!!, AXSBanner.Type.Warning, false)
        } else {
            showError(getString(R.string.axs_app_unknown_error_action_retry), AXSBanner.Type.Warning, false)
        }
    }

    // Auto-hiding banners get no close icon; sticky ones show the close icon instead.
    private fun showError(message: String, type: AXSBanner.Type, autoHide: Boolean) {
        val banner = axsSignUpBanner
        if (autoHide) {
            banner.autoHide()
        } else {
            banner.icon(R.drawable.axs_ic_toolbar_close)
        }
        banner.message(type, message).show()
    }

    override fun onHomePressed(): Boolean {
        return onBackPressed()
    }

    // Tries to go back to the sign-in fragment and keep it; only if that returns false is
    // finishAuthFlow(model) called.
    override fun onBackPressed() =
        navController.navigateUp(R.id.axs_sign_in_fragment, inclusive = false) || finishAuthFlow(model).so(true)
}
