/*
 * Builds the sign-in request: the constructor fills the POST fields, getPath names the ticket
 * path, and parseResource turns the reply node into AuthTicketInfo. The credential mapping is
 * static so the link and verify requests can reuse it.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSOCredentials;
import com.belravel.nba.mobile.accounts.api.base.SSORestMethod;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;

import java.util.Map;

/**
 * POST ticket: signs in with any account type and returns a YC ticket.
 * Fields: AppId, AccountType, and AccountId/AccountPass (token or id and password) or the
 * e-mail/password fields of a BelraVel login; with SSO v2 workflows also Workflow.
 */
public class AuthenticateUserMethod extends SSORestMethod<AuthTicketInfo>
{
	public AuthenticateUserMethod(String appId, boolean v2WorkflowsEnabled, AuthenticationType type, SSOConfigData.Workflow workflow, SSOCredentials credentials)
	{
		put("AppId", appId);
		put("AccountType", AuthenticationType.toString(type));
		putCredentials(this, credentials);
		// Workflow is sent only when v2 workflows are on and a workflow that has a type is given;
		// in every other case the request carries no Workflow field.
		if (v2WorkflowsEnabled && workflow != null && workflow.type != null)
		{
			put("Workflow", SSOConfigData.WorkflowType.toString(workflow.type));
		}
	}

	/**
	 * LinkAccountMethod and VerifyAccountMethod also use this, so all three requests send
	 * credentials the same way. AccountCredentials always gives AccountId, and gives AccountPass
	 * only when it is set, so a token-only account sends just the id. RegistrationData sends each
	 * of its values under its own key. Any other type, or null, adds nothing.
	 */
	static void putCredentials(SSORestMethod<?> method, SSOCredentials credentials)
	{
		if (credentials instanceof AccountCredentials)
		{
			AccountCredentials c = (AccountCredentials) credentials;
			method.putField("AccountId", c.accountId);
			if (c.accountPass != null) { method.putField("AccountPass", c.accountPass); }
		}
		else if (credentials instanceof RegistrationData)
		{
			for (Map.Entry<String, String> e : ((RegistrationData) credentials).getValues().entrySet())
			{
				method.putField(e.getKey(), e.getValue());
			}
		}
	}

	@Override
	public AccountRequestType getRequestType()
	{
		return AccountRequestType.AUTHENTICATE;
	}

	@Override
	protected String getPath()
	{
		return "ticket";
	}

	@Override
	protected AuthTicketInfo parseResource(Node responseNode)
	{
		return AuthTicketInfo.fromNode(responseNode);
	}
}
