/*
 * Base auth model that holds an optional shared state LiveData and the user repository, from which
 * authorization is read again on each access. It writes the current outcome into the state and
 * wraps single requirement steps of an AuthFlow.
 */
package com.belrelia.sdk.ui.content.auth.base

import androidx.lifecycle.MutableLiveData
import com.belrelia.sdk.core.api.user.UserRepository
import com.belrelia.sdk.core.flows.AuthFlow
import com.belrelia.sdk.ui.base.template.BaseViewModel

open class BaseAuthViewModel(
        val state: MutableLiveData<AuthorizationState>?,
        protected val userRepository: UserRepository
) : BaseViewModel() {

    val authorized get() = userRepository.isAuthorized

    fun updateAuthState() {
        // With a null state this does nothing.
        state?.value = if (authorized) AuthorizationState.Authorized else AuthorizationState.Unauthorized
    }

    /**
     * Named arguments are evaluated in order, so call runs first and requirementCompleted then
     * checks the flow's requirements, reflecting any removal the call made.
     */
    fun updateRequirement(
            flow: AuthFlow,
            requirement: AuthFlow.Requirement,
            call: AuthFlow.() -> AuthFlow.RequirementResult
    ): AuthFlow.RequirementResult = AuthFlow.RequirementResult(
            result = flow.call().result,
            requirementCompleted = requirement !in flow.requirements
    )
}
