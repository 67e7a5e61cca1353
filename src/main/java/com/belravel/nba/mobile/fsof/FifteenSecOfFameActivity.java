/*
 * Shows the FsofSdk experience only after the user has opted into push. If
 * BetterC2DMManager.HAS_OPTED_IN is already set, it starts the SDK and finishes at once; otherwise
 * it asks the user first. Accepting calls optIn, and on registration success sends the default tag
 * settings, then starts the SDK on the UI thread and closes. Declining marks the prompt
 * acknowledged and closes. Each branch shown ends in finish(), so this activity never stays on
 * screen as a destination of its own.
 */
package com.belravel.nba.mobile.fsof;

import android.os.Bundle;

import com.selrorel.sdk.FsofSdk;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.c2dm.NotificationTag;
import com.belravel.nba.mobile.c2dm.NotificationTags;
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager;
import com.belravel.nhl.sabres.R;

/**
 * Wraps the 15 Second's of Fame activity, ensuring the user is opted into push before they launch it.
 */
public class FifteenSecOfFameActivity extends YinzMenuActivity
{

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        // HAS_OPTED_IN is checked only here. When it is false, onCreate returns with the popup
        // showing, and the popup's two Runnables decide what happens next.
        if(!BetterC2DMManager.HAS_OPTED_IN )
        {
            Popup.actionPopup(this, "Push Notifications", resources.getString(R.string.push_app_name) + " would like to send you push notifications.  Would you like to enable now?",
            new Runnable()
            {
                @Override
                public void run()
                {
                    //user has opted, let's register
                    BetterC2DMManager.optIn(true, new BetterC2DMManager.RegistrationListener()
                    {
                        @Override
                        public void onRegistrationSuccess(BetterC2DMManager.C2DMCode code)
                        {
                            DLog.v("FSoF Notification registration success.");

                            //after registering, send standard push notification settings update call
                            NotificationTags tagData = BetterC2DMManager.getTagData();
                            // Builds one entry per tag with names and enabled kept index-aligned,
                            // so enabled[i] is the setting sent for names[i]. Example: tags [A
                            // default true, STH default true] with isAuthorized() false give names
                            // [A, STH] and enabled [true, false].
                            String names[] = new String[tagData.size()];
                            boolean enabled[] = new boolean[tagData.size()];
                            for(int i = 0; i < tagData.size(); i++){
                                NotificationTag tag = tagData.get(i);
                                names[i] = tag.tag_id;
                                // The STH tag, matched ignoring case, is enabled only when its
                                // default is on and isAuthorized() also returns true. Every other
                                // tag just takes its enabled_by_default value.
                                if(tag.tag_id.equalsIgnoreCase("STH")){
                                    enabled[i] = tag.enabled_by_default && TicketmasterManager.isAuthorized();
                                }else {
                                    enabled[i] = tag.enabled_by_default;
                                }
                                DLog.v(names[i] +":"+enabled[i]);
                            }
                            // Passing this listener makes onSettingsUpdateSuccess and
                            // onSettingsUpdateError below the callbacks for this update, and both
                            // of them call finish().
                            BetterC2DMManager.updateSetting(names, enabled, this);

                            // Starting the SDK and finishing are posted with runOnUiThread, so
                            // they run on the main thread whatever thread delivered this callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    FsofSdk.INSTANCE.start15SOF(FifteenSecOfFameActivity.this);
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onRegistrationError(BetterC2DMManager.C2DMCode code)
                        {
                            DLog.v("FSoF Failed to register for notifications. Code: " + code);
                            // On registration failure the SDK is never started, and the activity
                            // simply closes.
                            finish();
                        }

                        @Override
                        public void onSettingsUpdateSuccess()
                        {
                            DLog.v("FSoF Updated Settings.");
                            finish();
                        }

                        @Override
                        public void onSettingsUpdateError()
                        {
                            DLog.v("FSoF Failed to update settings.");
                            finish();
                        }
                    });
                }
            },
            "Enable",
            new Runnable()
            {
                @Override
                public void run()
                {
                    // Declining sets HAS_ACKED and closes without registering or launching the
                    // SDK.
                    BetterC2DMManager.HAS_ACKED = true;

                    //finish this activity
                    finish();
                }
            },
            "Cancel"
            );
        }
        else
        {
            //launch 15 secs of fame
            FsofSdk.INSTANCE.start15SOF(this);

            //finish this activity and go to old activity
            finish();
        }
    }
}
