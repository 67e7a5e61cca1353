package com.belravel.nba.mobile.accounts.api.base;

/**
 * Marker for the data objects that SSO requests return (tickets, profiles, linked accounts...).
 */
public interface SSOResource
{
}
