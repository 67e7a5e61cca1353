/*
 * First of three reset steps (begin, validate, end); each step posts the fields of a
 * ForgotPasswordData and ignores the reply body.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;
import com.belravel.nba.mobile.accounts.api.base.SSORestMethod;
import com.belravel.nba.mobile.accounts.data.ForgotPasswordData;


/**
 * POST password/reset/begin: sends a reset code to the account's e-mail.
 */
public class BeginPasswordResetMethod extends SSORestMethod<SSOResource>
{
	public BeginPasswordResetMethod(ForgotPasswordData data)
	{
		// Null data sends no fields.
		if (data != null) { putAll(data.toKeyValuePairs()); }
	}

	@Override
	public AccountRequestType getRequestType()
	{
		return AccountRequestType.PW_RESET_BEGIN;
	}

	@Override
	protected String getPath()
	{
		return "password/reset/begin";
	}

	@Override
	protected SSOResource parseResource(Node responseNode)
	{
		// The reply holds nothing the app reads, so callers learn only whether the step succeeded.
		return null;
	}
}
