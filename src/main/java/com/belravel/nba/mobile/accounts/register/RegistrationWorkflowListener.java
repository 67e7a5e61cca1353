package com.belravel.nba.mobile.accounts.register;

import com.belravel.nba.mobile.accounts.data.RegistrationData;

/**
 * The screen that runs a sign-up; the sign-up form tells it when a step is done.
 */
public interface RegistrationWorkflowListener
{
	void onStepCompleted(RegistrationState state, RegistrationData data);
}
