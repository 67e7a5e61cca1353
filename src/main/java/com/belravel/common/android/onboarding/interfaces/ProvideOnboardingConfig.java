/*
 * Lets an application hand out its OnboardingConfig instance.
 */
package com.belravel.common.android.onboarding.interfaces;

/**
 * Implemented by applications that have an onboarding configuration.
 */
public interface ProvideOnboardingConfig {

    OnboardingConfig provideInstance();
}
