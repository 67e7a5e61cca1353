/*
 * Keeps, per SSO feature, whether the user accepted the terms and when that answer was recorded.
 */
package com.belravel.nba.mobile.accounts.data;

import java.util.HashMap;

/**
 * What one user (by yinz id) has agreed to on this device: terms and conditions per SSO feature.
 */
public class UserStateRecord
{
	public HashMap<SSOConfigData.SSOFeatureType, TermsState> termsAndConditionsMap = new HashMap<>();

	public static class TermsState
	{
		public boolean hasAccepted;
		public long timestamp;

		public TermsState(boolean hasAccepted)
		{
			this.hasAccepted = hasAccepted;
			// Set at creation, so each replacement through updateTnCs refreshes the time.
			this.timestamp = System.currentTimeMillis();
		}
	}

	/** Records the answer for the feature; an earlier answer is only replaced when isOverwrite. */
	public void updateTnCs(SSOConfigData.SSOFeatureType feature, boolean agreed, boolean isOverwrite)
	{
		// Example: accepting and then declining without isOverwrite leaves the stored answer as
		// accepted.
		if (isOverwrite || !termsAndConditionsMap.containsKey(feature))
		{
			termsAndConditionsMap.put(feature, new TermsState(agreed));
		}
	}
}
