/*
 * Reads a terms dialog's title, terms URL, message and button label from the children of an XML
 * node at construction. Each field keeps whatever getTextForChild returns.
 */
package com.belravel.nba.mobile.rewards;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * The terms a sign-in or sign-up workflow shows: {@code <AccountDisclaimer><Title/><TermsUrl/>
 * <Message/><ButtonLabel/></AccountDisclaimer>}.
 */
public class TermsDialogConfigData implements Serializable
{
	/**
	 * A fixed version id keeps serialized copies readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	public String title;
	public String termsUrl;
	public String message;
	public String buttonLabel;

	public TermsDialogConfigData(Node node)
	{
		title = node.getTextForChild("Title");
		termsUrl = node.getTextForChild("TermsUrl");
		message = node.getTextForChild("Message");
		buttonLabel = node.getTextForChild("ButtonLabel");
	}
}
