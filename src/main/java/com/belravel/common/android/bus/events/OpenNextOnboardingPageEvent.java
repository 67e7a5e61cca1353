/*
 * Immutable bus event carrying the id of the onboarding page to open.
 */
package com.belravel.common.android.bus.events;

/** Asks the onboarding screen to open a page. */
public class OpenNextOnboardingPageEvent {
    public final String pageId;

    public OpenNextOnboardingPageEvent(String pageId) {
        this.pageId = pageId;
    }
}
