/*
 * Lets an embedded fragment ask its host screen to advance to the next page or return to the
 * previous one.
 */
package com.belravel.nba.mobile.onboarding;

/**
 * Implemented by a screen that embeds a feature's fragment as one of its pages (e.g. sign-in
 * inside onboarding): the fragment asks it to move on or go back.
 */
public interface EmbeddableFragmentListener {
    void embeddedSendToNextPage();

    void embeddedReturnToPreviousPage();
}
