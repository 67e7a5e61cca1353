/*
 * Posts the same AppId, AccountType and credential fields as AuthenticateUserMethod, but never a
 * Workflow, and parses the reply into a VerifyResult.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSOCredentials;
import com.belravel.nba.mobile.accounts.api.base.SSORestMethod;
import com.belravel.nba.mobile.accounts.data.VerifyResult;


/**
 * POST verify: asks the provider of a third-party account whether the credentials are good; the answer may carry the account's profile.
 */
public class VerifyAccountMethod extends SSORestMethod<VerifyResult>
{
	public VerifyAccountMethod(String appId, AuthenticationType type, SSOCredentials credentials)
	{
		put("AppId", appId);
		put("AccountType", AuthenticationType.toString(type));
		// Uses the shared credential mapping: AccountId and AccountPass for account credentials,
		// and every value for RegistrationData.
		AuthenticateUserMethod.putCredentials(this, credentials);
	}

	@Override
	public AccountRequestType getRequestType()
	{
		// CarrierCheckMethod also reports VERIFY.
		return AccountRequestType.VERIFY;
	}

	@Override
	protected String getPath()
	{
		return "verify";
	}

	@Override
	protected VerifyResult parseResource(Node responseNode)
	{
		return new VerifyResult(responseNode);
	}
}
