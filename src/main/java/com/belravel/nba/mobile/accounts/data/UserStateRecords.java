/*
 * Map from yinz id to that user's recorded terms answers on this device.
 */
package com.belravel.nba.mobile.accounts.data;

import java.util.HashMap;

/**
 * The user state records of this device, keyed by yinz id.
 */
public class UserStateRecords extends HashMap<String, UserStateRecord>
{
	private static final long serialVersionUID = 1L;
}
