/*
 * Adds nothing to BaseAuthViewModel; it only passes on the shared authorization state and uses the
 * SDK's user repository by default.
 */
package com.belrelia.sdk.ui.content.auth.partner

import androidx.lifecycle.MutableLiveData
import com.belrelia.sdk.core.AXSSDK
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.ui.content.auth.base.AuthorizationState
import com.belrelia.sdk.ui.content.auth.base.BaseAuthViewModel

class PartnerSignInViewModel(
    state: MutableLiveData<AuthorizationState>,
    userRepository: UserRepository = AXSSDK.user
) : BaseAuthViewModel(state, userRepository)
