/*
 * Holds one static instance with the sign-in settings. Callers fill a Builder from text values and
 * pass it to initialize, which wraps the Builder's Params in a new instance; readers use
 * instance.params. Until initialize runs, instance is null. The Params object is shared with the
 * Builder, so a Builder setter called after initialize also changes the settings already
 * published.
 */
package com.belravel.integrations.ticketmaster;

/**
 * The settings of the next Ticketmaster (Presence SDK) sign-in, set by the screen that starts
 * {@link TicketMasterPresLauncherActivity} and read by it. The values come from the SSO config as
 * text ("true"/"false" for the flags).
 */
public class YCTMPresenceLoginAPIInitializer
{
	public static YCTMPresenceLoginAPIInitializer instance;

	public final Params params;

	private YCTMPresenceLoginAPIInitializer(Params params)
	{
		this.params = params;
	}

	public static void initialize(Builder builder)
	{
		instance = new YCTMPresenceLoginAPIInitializer(builder.params);
	}

	public static class Params
	{
		/**
		 * Flags default to false and the strings to null when their Builder method is never
		 * called.
		 */
		private boolean showTicketsScreen;
		private boolean useNewAccountManager;
		private boolean logIntoSSO;
		public String teamName;
		public String loginButton;
		private String hostKey;

		/** Keep the SDK's tickets screen open after sign-in instead of closing the launcher. */
		public boolean showTicketsScreen() { return showTicketsScreen; }

		/** Use the Ticketmaster sign-in to sign in to (or link with) the YC account. */
		public boolean logIntoSSO() { return logIntoSSO; }

		public boolean shouldUseNewAccountManager() { return useNewAccountManager; }

		public String getHostKey() { return hostKey; }

		public String getTeamName() { return teamName; }
	}

	public static class Builder
	{
		private final Params params = new Params();

		public Builder showTicketsScreen(String value)
		{
			// Boolean.parseBoolean gives true only for "true" in any case; null, "1" and "yes" all
			// give false.
			params.showTicketsScreen = Boolean.parseBoolean(value);
			return this;
		}

		public Builder useNewAccountManager(String value)
		{
			params.useNewAccountManager = Boolean.parseBoolean(value);
			return this;
		}

		public Builder logIntoSSO(String value)
		{
			params.logIntoSSO = Boolean.parseBoolean(value);
			return this;
		}

		public Builder teamName(String teamName)
		{
			params.teamName = teamName;
			return this;
		}

		public Builder loginButton(String loginButton)
		{
			params.loginButton = loginButton;
			return this;
		}

		public Builder hostKey(String hostKey)
		{
			params.hostKey = hostKey;
			return this;
		}
	}
}
