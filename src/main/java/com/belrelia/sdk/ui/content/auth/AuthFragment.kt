/*
 * Entry screen of the auth graph that hides the toolbar and bottom bar and at once forwards to the
 * sign-in or sign-up screen chosen by the AuthViewModel's mode. The child model gets the same
 * state LiveData, so every screen of the flow writes into one shared authorization state.
 */
package com.belrelia.sdk.ui.content.auth

import android.os.Bundle
import android.view.View
import com.belrelia.sdk.core.utils.so
import com.belrelia.sdk.ui.R
import com.belrelia.sdk.ui.base.utils.getNavController
import com.belrelia.sdk.ui.base.utils.lazyViewModel
import com.belrelia.sdk.ui.content.auth.AuthViewModel.Mode.SignIn
import com.belrelia.sdk.ui.content.auth.AuthViewModel.Mode.SignUp
import com.belrelia.sdk.ui.content.auth.base.BaseAuthFragment
import com.belrelia.sdk.ui.content.auth.signin.SignInViewModel
import com.belrelia.sdk.ui.content.auth.signup.SignUpViewModel

class AuthFragment : BaseAuthFragment() {

    init {
        configureFragment {
            toolbarVisible = false
            botBarVisible = false
        }
    }

    private val model by lazyViewModel(AuthViewModel::class)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // state!! throws if the model was built with a null state; by default AuthViewModel
        // supplies a fresh LiveData.
        when (model.mode) {
            SignIn -> getNavController().navigate(
                    resId = R.id.action_axs_auth_to_sign_in,
                    model = SignInViewModel(state = model.state!!)
            )

            SignUp -> getNavController().navigate(
                    resId = R.id.action_axs_auth_to_sign_up,
                    model = SignUpViewModel(state = model.state!!)
            )
        }
    }

    /**
     * Back ends the whole auth flow through finishAuthFlow rather than leaving just this screen.
     */
    override fun onBackPressed(): Boolean {
        return finishAuthFlow(model).so(true)
    }
}
