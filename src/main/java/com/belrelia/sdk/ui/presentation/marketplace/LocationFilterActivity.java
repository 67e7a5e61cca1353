/*
 * Hosts the location picker screen as the passive view of LocationFilterPresenter. The presenter
 * is attached in onStart and detached in onStop, so its callbacks reach the screen only while it
 * is visible. On each attach the presenter hands over its adapter through setAdapter, loads the
 * locations, and toggles the progress bar around the load. When a location is picked, or the load
 * fails, the presenter calls goToMarketplaceScreen, which returns to the find tickets screen and
 * closes this one.
 */
package com.belrelia.sdk.ui.presentation.marketplace;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrelia.sdk.core.Settings;
import com.belrelia.sdk.ui.R;
import com.belrelia.sdk.ui.activities.BaseActivity;
import com.belrelia.sdk.ui.activities.flashseats.marketplace.findticketswizard.FindTicketsActivity;

/**
 * Display list of locations that could be selected to filter marketplace events
 */
@Deprecated
public class LocationFilterActivity extends BaseActivity implements LocationFilterMvpView {
    private RecyclerView locationsList;
    private ProgressBar locationProgressBar;
    /**
     * Created with the activity and kept across stop and start, so the same adapter and repository
     * are reused on every re-attach.
     */
    private LocationFilterPresenter presenter = new LocationFilterPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTrackingOnLoadEnabled(false);
        setContentView(R.layout.axs_activity_location_filter);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        locationsList = (RecyclerView) findViewById(R.id.locations_list);
        locationProgressBar = (ProgressBar) findViewById(R.id.location_progress_bar);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Must come after the views are bound in onCreate, because attaching immediately calls
        // setAdapter and showProgress on them.
        presenter.onAttachView(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so a changed marketplace title shows when the user returns to this
        // screen.
        setNavigationTitle();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.detachView();
    }

    @Override
    public void setAdapter(LocationFilterAdapter adapter) {
        locationsList.setLayoutManager(new LinearLayoutManager(this));
        locationsList.setAdapter(adapter);
    }

    @Override
    public void goToMarketplaceScreen() {
        Intent intent = new Intent(this, FindTicketsActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses an existing find tickets instance in the task and drops
        // the activities above it instead of stacking a new copy; finish then closes this screen
        // as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void displayErrorMessage(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        locationProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        locationProgressBar.setVisibility(View.GONE);
    }

    public void setNavigationTitle() {
        // A null or empty configured title falls back to the find tickets string.
        if (!TextUtils.isEmpty(Settings.getInstance().getMarketplaceNavigationTitle())) {
            getSupportActionBar().setTitle(Settings.getInstance().getMarketplaceNavigationTitle());
        } else {
            getSupportActionBar().setTitle(getString(R.string.axs_title_find_tickets));
        }
    }

}
