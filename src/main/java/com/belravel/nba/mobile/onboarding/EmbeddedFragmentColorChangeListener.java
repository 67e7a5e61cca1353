/*
 * Lets an embedded fragment ask its host to take on the fragment's background and page-indicator
 * colours.
 */
package com.belravel.nba.mobile.onboarding;

/**
 * Implemented by a screen embedding a fragment that has its own colours: the fragment asks it to
 * match its background and progress indicator colours.
 */
public interface EmbeddedFragmentColorChangeListener {
    void changeColorTo(int backgroundColor, int indicatorColor);
}
