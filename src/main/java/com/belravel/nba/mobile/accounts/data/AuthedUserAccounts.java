/*
 * Keeps linked account types in insertion order; add refuses null and types already present,
 * returning false instead of growing the list.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.nba.mobile.accounts.api.AuthenticationType;

import java.util.ArrayList;

/**
 * The account types linked to the signed-in user. Each type is held once.
 */
public class AuthedUserAccounts extends ArrayList<AuthenticationType>
{
	private static final long serialVersionUID = 1L;

	@Override
	public boolean add(AuthenticationType type)
	{
		if (type == null || contains(type)) { return false; }
		return super.add(type);
	}
}
