package com.belravel.nba.mobile.onboarding;

/**
 * A host that shows a fragment as one page of a flow (onboarding): the fragment asks it to move on
 * or to go back a page.
 */
public interface EmbeddableFragmentListener
{
	void embeddedSendToNextPage();

	void embeddedReturnToPreviousPage();
}
