/*
 * Carries the mode that picks the first screen of the auth graph on top of the base auth model. By
 * default it creates a new state LiveData and uses the SDK's user repository.
 */
package com.belrelia.sdk.ui.content.auth

import androidx.lifecycle.MutableLiveData
import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.ui.content.auth.base.AuthorizationState
import com.belrelia.sdk.ui.content.auth.base.BaseAuthViewModel

class AuthViewModel(val mode: Mode,
                           state: MutableLiveData<AuthorizationState>? = MutableLiveData(),
                           userRepository: UserRepository = AXSSDK.user
) : BaseAuthViewModel(state, userRepository) {

    enum class Mode { SignIn, SignUp }

}
