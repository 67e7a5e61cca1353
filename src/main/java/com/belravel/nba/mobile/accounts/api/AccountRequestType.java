/*
 * Lets one callback serve many requests; some request classes share a constant, for example
 * SegmentationTicketRequest reports AUTHENTICATE.
 */
package com.belravel.nba.mobile.accounts.api;

/**
 * The kinds of sign-on server requests; callbacks report which one answered.
 */
public enum AccountRequestType
{
	REGISTER,
	AUTHENTICATE,
	AVAILABLE,
	VERIFY,
	GET_ACCOUNT_LINKAGES,
	LINK_ACCOUNT,
	UNLINK_ACCOUNT,
	GET_PROFILE_SEGMENT,
	UPDATE_PROFILE_SEGMENT,
	GET_COMBINED_PROFILE,
	GET_SEAT_INFO,
	PW_RESET_BEGIN,
	PW_RESET_VALIDATE,
	PW_RESET_END,
	GET_YC_DEVICE_TOKEN
}
