/*
 * gson target for the country list, where each entry wraps one Country. The field names must match
 * the JSON keys because gson fills the private fields by name.
 */
package com.belravel.nba.mobile.accounts.data;

import java.util.ArrayList;

/**
 * The country list (JSON, read with gson):
 * {@code {"countries":[{"country":{"countryID":"US","countryName":"United States"}}, ...]}}.
 */
public class CountryData
{
	private ArrayList<Countries> countries = new ArrayList<>();

	public ArrayList<Countries> getCountries()
	{
		return countries;
	}

	public static class Countries
	{
		private Country country;

		public Country getCountry()
		{
			return country;
		}

		public static class Country
		{
			private String countryID;
			private String countryName;

			public String getCountryID() { return countryID; }

			public void setCountryID(String countryID) { this.countryID = countryID; }

			public String getCountryName() { return countryName; }

			public void setCountryName(String countryName) { this.countryName = countryName; }

			@Override
			public String toString()
			{
				// Returns the display name so list widgets that render items with toString show
				// the country, not the ID.
				return countryName;
			}
		}
	}
}
