/*
 * gson target for one country's subdivisions. The field names must match the JSON keys, and
 * toString gives the state name for list display.
 */
package com.belravel.nba.mobile.accounts.data;

import java.util.ArrayList;

/**
 * The subdivisions of one country (JSON, read with gson):
 * {@code {"states":[{"stateName":"New York","stateAbbreviation":"NY"}, ...]}}.
 */
public class StateData
{
	private ArrayList<States> states = new ArrayList<>();

	public ArrayList<States> getStates()
	{
		return states;
	}

	public static class States
	{
		private String stateName;
		private String stateAbbreviation;

		public String getStateName() { return stateName; }

		public String getStateAbbreviation() { return stateAbbreviation; }

		@Override
		public String toString()
		{
			return stateName;
		}
	}
}
