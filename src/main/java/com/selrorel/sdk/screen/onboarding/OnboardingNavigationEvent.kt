/*
 * Onboarding navigation events, each carrying its target screen. Separate types tell loading the
 * start screen apart from changing screens.
 */
package com.selrorel.sdk.screen.onboarding

import com.selrorel.sdk.navigation.INavigationEvent
import com.selrorel.sdk.navigation.SdkScreen

sealed class OnboardingNavigationEvent : INavigationEvent {
    data class LoadStartScreen(val screen: SdkScreen) : OnboardingNavigationEvent()
    data class ChangeOnboardingScreen(val screen: SdkScreen) : OnboardingNavigationEvent()
}
