/*
 * Copies this screen's own intent extras onto the extra names that SSOLandingActivity uses, then
 * lets the parent build the page.
 */
package com.belravel.nba.mobile.accounts.register;

import android.content.Intent;
import android.os.Bundle;

import com.belravel.nba.mobile.accounts.SSOLandingActivity;

/**
 * The sign-on landing page of AFL-style promos: the same page as {@link SSOLandingActivity}, started
 * with its own extra names.
 */
public class AflSSOLandingActivity extends SSOLandingActivity
{
	public static final String EXTRA_FEATURE_ID = "AflSSOLandingActivity Extra Feature Id";
	public static final String EXTRA_YC_URL = "AflSSOLandingActivity Extra YC Url";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Intent intent = getIntent();
		if (intent.hasExtra(EXTRA_FEATURE_ID)) { intent.putExtra(SSOLandingActivity.EXTRA_FEATURE_ID, intent.getStringExtra(EXTRA_FEATURE_ID)); }
		if (intent.hasExtra(EXTRA_YC_URL)) { intent.putExtra(SSOLandingActivity.EXTRA_FEATURE_YC_URL, intent.getStringExtra(EXTRA_YC_URL)); }
		// Copying runs before super.onCreate, so the renamed extras are already on the intent when
		// the parent's onCreate runs. An extra this screen didn't receive leaves any value under
		// the parent's key untouched.
		super.onCreate(savedInstanceState);
	}
}
