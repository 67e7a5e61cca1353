/*
 * Builds the list of linked account types straight from the server answer, accepting the Account
 * elements either inside Accounts or directly under the root.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;

import java.util.ArrayList;

/**
 * The account linkages the server holds for the user: {@code <Accounts><Account>FACEBOOK</Account>...}.
 */
public class LinkedAccounts extends ArrayList<AuthenticationType> implements SSOResource
{
	private static final long serialVersionUID = 1L;

	public LinkedAccounts(Node node)
	{
		Node accounts = node.hasChildWithName("Accounts") ? node.getChildWithName("Accounts") : node;
		for (Node account : accounts.getChildrenWithName("Account"))
		{
			AuthenticationType type = AuthenticationType.fromString(account.getText());
			// NONE results and repeated types are skipped, so each type appears once, in server
			// order.
			if (type != AuthenticationType.NONE && !contains(type)) { add(type); }
		}
	}
}
