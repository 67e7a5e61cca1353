/*
 * Base of the sign-up requests: subclasses choose the path and at most one leading field, and
 * every variant reports REGISTER and parses the reply into AuthTicketInfo.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSORestMethod;
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo;
import com.belravel.nba.mobile.accounts.data.RegistrationData;


/**
 * A sign-up: posts one leading field (when named) and then the sign-up fields to the subclass's
 * path, and returns the YC ticket.
 */
public abstract class BaseRegisterUserMethod extends SSORestMethod<AuthTicketInfo>
{
	protected BaseRegisterUserMethod(RegistrationData data)
	{
		// No leading field: the key and the value are both null.
		this(null, null, data);
	}

	protected BaseRegisterUserMethod(String key, String value, RegistrationData data)
	{
		put(key, value);
		// The sign-up values go into fields after the leading field and are copied directly rather
		// than through put; null data adds nothing.
		if (data != null) { fields.putAll(data.getValues()); }
	}

	@Override
	public AccountRequestType getRequestType()
	{
		return AccountRequestType.REGISTER;
	}

	@Override
	protected AuthTicketInfo parseResource(Node responseNode)
	{
		return AuthTicketInfo.fromNode(responseNode);
	}
}
