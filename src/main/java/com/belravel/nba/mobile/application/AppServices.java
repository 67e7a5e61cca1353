/*
 * Initializes the media icon factory and then the ticketing SDK, both with the application passed
 * to the hook.
 */
package com.belravel.nba.mobile.application;

import com.belravel.common.android.application.BaseApplication;
import com.belravel.nba.mobile.media.MediaIconFactory;

/**
 * App services started by BaseApplication.onCreate (a start hook): the media type icons and the
 * ticketing SDK that the ticket integrations open.
 */
public class AppServices implements BaseApplication.StartHook {

    @Override
    public void onApplicationCreate(BaseApplication application) {
        MediaIconFactory.init(application);
        TicketingInitializer.init(application);
    }
}
