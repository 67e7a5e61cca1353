/*
 * Last reset step, after begin and validate: it posts the ForgotPasswordData fields and ignores
 * the reply body.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;
import com.belravel.nba.mobile.accounts.api.base.SSORestMethod;
import com.belravel.nba.mobile.accounts.data.ForgotPasswordData;


/**
 * POST password/reset/end: sets the new password, with the validated reset code.
 */
public class FinishPasswordResetMethod extends SSORestMethod<SSOResource>
{
	public FinishPasswordResetMethod(ForgotPasswordData data)
	{
		// Null data sends no fields.
		if (data != null) { putAll(data.toKeyValuePairs()); }
	}

	@Override
	public AccountRequestType getRequestType()
	{
		return AccountRequestType.PW_RESET_END;
	}

	@Override
	protected String getPath()
	{
		return "password/reset/end";
	}

	@Override
	protected SSOResource parseResource(Node responseNode)
	{
		// The reply holds nothing the app reads, so callers learn only whether the new password
		// was set.
		return null;
	}
}
