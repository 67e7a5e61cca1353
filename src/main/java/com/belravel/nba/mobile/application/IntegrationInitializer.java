/*
 * Registers extra URL resolvers on the shared YCUrlResolver each time init is called with an
 * activity.
 */
package com.belravel.nba.mobile.application;

import android.app.Activity;

import androidx.core.content.ContextCompat;

import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.FifteenSecOfFameResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.TicketMasterPresUrlResolver;
import com.belravel.nhl.sabres.R;

public class IntegrationInitializer {

    public void init(Activity context) {
        // The color is resolved through the application context, so the resolver receives a color
        // value rather than a resource id.
        YCUrlResolver.get().addOrOverrideFeatureResolver(new TicketMasterPresUrlResolver(ContextCompat.getColor(context.getApplication(), R.color.team_primary)));

        /* Register the resolver for both actions and features */
        YCUrlResolver.get().addorOverrideActionResolver(new FifteenSecOfFameResolver());
        // This is a separate FifteenSecOfFameResolver instance from the one registered for
        // actions.
        YCUrlResolver.get().addOrOverrideFeatureResolver(new FifteenSecOfFameResolver());
    }

}
