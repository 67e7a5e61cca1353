package com.belravel.common.android.onboarding.interfaces;

/**
 * Onboarding configuration of the app.
 */
public interface OnboardingConfig {

    /** true when there are onboarding pages the user has not seen in this version */
    boolean hasOnBoardingPagesToShow();
}
