/*
 * Shows a venue seat map on its own screen. It reads the venue name and map URL from the launching
 * intent, titles the screen with the name, and loads the image into a pannable view. The close
 * item in the options menu finishes the activity. setUpUI paints the action bar and status bar in
 * the SDK's quinary color and sets the filter icon.
 */
package com.belrelia.sdk.ui.activities.flashseats.marketplace.findticketswizard;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.belrelia.sdk.ui.R;
import com.belrelia.sdk.ui.custom.ui.PanImageView;
import com.belrelia.sdk.ui.utilities.ColorUtils;
import com.belrelia.sdk.ui.utilities.ImageUtils;

@Deprecated
public class EventMapOverlayActivity extends AppCompatActivity {

    // region lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.axs_activity_event_map_overlay);

        // Both extras are optional. A missing name keeps the default title, and a missing URL
        // leaves the map view empty, with no error either way.
        if (getIntent() != null) {
            // Set the activity title to the venue name
            String venueName = getIntent().getStringExtra("VenueName");
            if (venueName != null) {
                setTitle(venueName);
            }

            PanImageView eventSeatMapImageView = (PanImageView)findViewById(R.id.eventSeatMap);

            // findViewById returns null when the layout has no view with this id, so the image
            // load is skipped instead of crashing.
            if (eventSeatMapImageView != null) {
                // Load the venue seat map
                String mapUrl = getIntent().getStringExtra("VenueMapURL");

                if (mapUrl != null) {
                    ImageUtils.setImage(eventSeatMapImageView, mapUrl);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the ticket-filter menu only for its close item, which onOptionsItemSelected turns
        // into finish().
        getMenuInflater().inflate(R.menu.axs_menu_change_ticket_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.filter_ticket_options_close) {
            finish();
            return true;
        }

        // Any other item, such as the home button, gets the default AppCompat handling.
        return super.onOptionsItemSelected(item);
    }

    // endregion

    // region UI

    private void setUpUI() {
        // Setting the toolbar
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(ColorUtils.getColor(this.getResources(),
                    R.color.axsSdkQuinaryColor)));
            actionBar.setIcon(R.drawable.axs_ic_filter);
        }

        // Color the status bar
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists from Lollipop on. It only shows if the translucent-status
            // flag is cleared and the flag for drawing system bar backgrounds is set, hence these
            // two calls first.
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ColorUtils.getColor(getResources(), R.color.axsSdkQuinaryColor));
        }
    }

    // endregion
}
