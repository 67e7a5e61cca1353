package com.belravel.common.android.bus.events;

/** Asks the onboarding screen to end onboarding. */
public class FinishOnboardingEvent {
}
