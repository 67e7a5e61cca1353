/*
 * Three sign-in states. isSignedIn counts WaitingOnboarding as signed in, while only SignedIn
 * means registration is finished, and not being signed in wins over any onboarding flag.
 */
package com.selrorel.core.model

enum class UserState {
    NotSignedIn,
    WaitingOnboarding,
    SignedIn;

    fun isSignedIn(): Boolean = this != NotSignedIn

    fun isSignedInAndFinishedRegistration(): Boolean = this == SignedIn

    companion object {
        fun getState(isSignedIn: Boolean, finishedOnboarding: Boolean): UserState = when {
            !isSignedIn -> NotSignedIn
            !finishedOnboarding -> WaitingOnboarding
            else -> SignedIn
        }
    }
}
