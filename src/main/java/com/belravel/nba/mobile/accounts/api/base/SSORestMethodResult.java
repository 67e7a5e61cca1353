/*
 * Pairs a server answer with its parsed resource; the resource is null whenever the answer is an
 * SSOErrorResponse.
 */
package com.belravel.nba.mobile.accounts.api.base;

/**
 * What a request method returns: the server answer and, on success, the parsed resource.
 */
public class SSORestMethodResult<T>
{
	private final SSOResponse response;
	private final T resource;

	public SSORestMethodResult(SSOResponse response, T resource)
	{
		this.response = response;
		this.resource = resource;
	}

	public SSOResponse getSSOResponse()
	{
		return response;
	}

	public T getResource()
	{
		return resource;
	}
}
