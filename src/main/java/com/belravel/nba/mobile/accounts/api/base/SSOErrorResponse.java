/*
 * Parses a failed sign-on answer into an error code and stores its title and message in the static
 * fields, so every error built overwrites what any screen last read. SSORestMethod builds one for
 * each non-200 status and, through the four-argument constructor with the defaults, for transport
 * failures.
 */
package com.belravel.nba.mobile.accounts.api.base;

import android.text.TextUtils;

import com.belravel.common.android.xml.Node;

/**
 * A failed sign-on server answer. The server describes the failure as
 * {@code <Error><Code>..</Code><Title>..</Title><Message>..</Message></Error>} (or the same children
 * directly under the root). The title and message of the latest error are kept in the static
 * fields, which is where the screens read them from.
 */
public class SSOErrorResponse extends SSOResponse
{
	public static final String DEFAULT_TITLE = "Error";
	public static final String DEFAULT_MESSAGE = "There was a problem with this request.  Please try again later.";

	public static String errorTitle = "";
	public static String errorMessage = "";

	/**
	 * Stays UNKNOWN when the Code child is missing or names no constant.
	 */
	public APIErrorCode errorCode = APIErrorCode.UNKNOWN;

	public enum APIErrorCode
	{
		NO_YC_ACCOUNT,
		INVALID_CREDS,
		LOOKUP_FAILED,
		ACCOUNT_EXISTS,
		INVALID_TICKET,
		UNKNOWN;

		/**
		 * Matches case-insensitively after trimming, so " invalid_creds " gives INVALID_CREDS;
		 * empty or unmatched text gives UNKNOWN.
		 */
		public static APIErrorCode fromString(String code)
		{
			if (TextUtils.isEmpty(code)) { return UNKNOWN; }
			for (APIErrorCode c : values())
			{
				if (c.name().equalsIgnoreCase(code.trim())) { return c; }
			}
			return UNKNOWN;
		}
	}

	public SSOErrorResponse(Node responseNode, int httpResponseCode)
	{
		super(responseNode, httpResponseCode);

		Node errorNode = this.responseNode.hasChildWithName("Error") ? this.responseNode.getChildWithName("Error") : this.responseNode;
		errorCode = APIErrorCode.fromString(errorNode.getTextForChild("Code"));

		String title = errorNode.getTextForChild("Title");
		String message = errorNode.getTextForChild("Message");
		// An empty Title or Message falls back to the defaults.
		errorTitle = TextUtils.isEmpty(title) ? DEFAULT_TITLE : title;
		errorMessage = TextUtils.isEmpty(message) ? DEFAULT_MESSAGE : message;
	}

	public SSOErrorResponse(Node responseNode, int httpResponseCode, String title, String message)
	{
		super(responseNode, httpResponseCode);

		Node errorNode = this.responseNode.hasChildWithName("Error") ? this.responseNode.getChildWithName("Error") : this.responseNode;
		errorCode = APIErrorCode.fromString(errorNode.getTextForChild("Code"));

		// The given title and message are stored as passed, with no fallback to the defaults.
		errorTitle = title;
		errorMessage = message;
	}
}
