/*
 * Installs the DockedMediaPlayer singleton as YinzMenuActivity's static dockedPlayerManager, so
 * every menu screen refers to the same player object.
 */
package com.belravel.nba.mobile.application;

import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.media.dockedplayer.DockedMediaPlayer;

/**
 * Media services started by BaseApplication.onCreate (a start hook): the docked audio and video
 * player shown at the bottom of the menu screens.
 */
public class MediaServices implements BaseApplication.StartHook {

    @Override
    public void onApplicationCreate(BaseApplication application) {
        YinzMenuActivity.dockedPlayerManager = DockedMediaPlayer.INSTANCE;
    }
}
