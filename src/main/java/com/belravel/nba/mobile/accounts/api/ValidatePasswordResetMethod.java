/*
 * Second reset step, between begin and end: it posts the ForgotPasswordData fields and ignores the
 * reply body.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;
import com.belravel.nba.mobile.accounts.api.base.SSORestMethod;
import com.belravel.nba.mobile.accounts.data.ForgotPasswordData;


/**
 * POST password/reset/validate: checks the reset code the user received.
 */
public class ValidatePasswordResetMethod extends SSORestMethod<SSOResource>
{
	public ValidatePasswordResetMethod(ForgotPasswordData data)
	{
		// Null data sends no fields.
		if (data != null) { putAll(data.toKeyValuePairs()); }
	}

	@Override
	public AccountRequestType getRequestType()
	{
		return AccountRequestType.PW_RESET_VALIDATE;
	}

	@Override
	protected String getPath()
	{
		return "password/reset/validate";
	}

	@Override
	protected SSOResource parseResource(Node responseNode)
	{
		// The reply holds nothing the app reads, so callers learn only whether the code was
		// accepted.
		return null;
	}
}
