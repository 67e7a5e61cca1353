/*
 * Gives the legacy marketplace screens helpers that show or hide a progress view by id, plus a
 * second pair that also stops the window from taking touches while it shows. The touch-blocking
 * pair must be used together. The window flag set by showProgressBarWithOutUserInteraction stays
 * until hideProgressBarWithInteraction clears it, while the plain pair leaves window flags alone.
 */
package com.belrelia.sdk.ui.activities.flashseats;

import android.view.View;
import android.view.WindowManager;

import androidx.annotation.IdRes;

import com.belrelia.sdk.ui.activities.BaseActivity;

/**
 * Base of the legacy marketplace screens: shows and hides their progress bar, optionally blocking
 * touches while it shows.
 */
@Deprecated
public abstract class FlashSeatsActivity extends BaseActivity {

    public void showProgressBar(@IdRes int progressBarId) {
        setVisible(progressBarId, true);
    }

    public void hideProgressBar(@IdRes int progressBarId) {
        setVisible(progressBarId, false);
    }

    /**
     * Shows the progress bar and ignores touches until
     * {@link #hideProgressBarWithInteraction(int)}.
     */
    public void showProgressBarWithOutUserInteraction(@IdRes int progressBarId) {
        setVisible(progressBarId, true);
        // Both the mask and the value are FLAG_NOT_TOUCHABLE, so only that bit changes and other
        // window flags keep their state.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void hideProgressBarWithInteraction(@IdRes int progressBarId) {
        setVisible(progressBarId, false);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * An id that matches no view is ignored rather than failing. Hiding uses GONE, so the view
     * also gives up its layout space.
     */
    private void setVisible(@IdRes int id, boolean visible) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
