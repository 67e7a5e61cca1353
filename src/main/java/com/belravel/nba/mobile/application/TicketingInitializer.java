/*
 * Builds the AXS SDK config from string resources and initializes the SDK with the application
 * context. The day-of-event notification is wired to a PendingIntent that opens
 * AXSExperienceLaunchActivity.
 */
package com.belravel.nba.mobile.application;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belrelia.sdk.core.AXSSDK;
import com.belrelia.sdk.core.base.AXSEnvironment;
import com.belravel.integrations.flashseats.sso.AXSExperienceLaunchActivity;
import com.belravel.nhl.sabres.R;

/**
 * Starts the ticketing SDK that the ticket integrations (AXS_MY_EVENTS, AXS_FIND_TICKETS,
 * AXS_FLASH_SEATS) open: environment and client credentials come from string resources
 * (axs_environment, axs_client_id, axs_client_secret, axs_partner_client_id). The day-of-event
 * notification opens the app's tickets screen (AXS_MY_EVENTS).
 */
public class TicketingInitializer {

    public static void init(Context context) {
        // The application context is used for the resources, the SDK and the PendingIntent, so
        // nothing keeps a reference to the caller's context.
        Context app = context.getApplicationContext();
        // AXSEnvironment.valueOf throws IllegalArgumentException unless the resource text is
        // exactly the name of an AXSEnvironment constant.
        AXSEnvironment environment = AXSEnvironment.valueOf(app.getString(R.string.axs_environment));
        // The four resource strings are passed positionally: environment, client id, client
        // secret, then partner client id.
        AXSSDK.Config config = new AXSSDK.Config.Builder(environment,
                app.getString(R.string.axs_client_id),
                app.getString(R.string.axs_client_secret),
                app.getString(R.string.axs_partner_client_id))
                .setDayOfEventPushNotificationEnabled(PendingIntent.getActivity(app, 0,
                        new Intent(app, AXSExperienceLaunchActivity.class)
                                .putExtra(AXSExperienceLaunchActivity.EXTRA_AXS_EXPERIENCE_TYPE, "AXS_MY_EVENTS"),
                        PendingIntent.FLAG_IMMUTABLE))
                .build();
        AXSSDK.init(app, config);
    }
}
