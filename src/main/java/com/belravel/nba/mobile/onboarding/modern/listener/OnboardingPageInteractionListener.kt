package com.belravel.nba.mobile.onboarding.modern.listener

/**
 * Implemented by the onboarding screen hosting the page fragments: told about button taps, skips
 * and the actions a page runs as soon as it opens.
 */
interface OnboardingPageInteractionListener {
    /** A page button was tapped: go to [targetPageId] (end when null) after running [actions]. */
    fun onButtonClick(targetPageId: String?, actions: List<java.util.HashMap<String, String>?>?)

    /** Skip was tapped: go to [nextPageId] (end when null). */
    fun onSkipClick(nextPageId: String?)

    /** A page opened with launch [actions]; [nextPageId] is the page after it. */
    fun onLaunchActions(nextPageId: String?, actions: List<java.util.HashMap<String, String>?>?)
}
