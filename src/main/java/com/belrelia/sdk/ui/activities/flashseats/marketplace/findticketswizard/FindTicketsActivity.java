/*
 * Lists marketplace offers sorted by event start time. A spinner narrows them to all, sports or
 * music events, pull-to-refresh reloads them, the search bar opens a search overlay, and an
 * optional location button opens the location filter. onCreate wires the views, prefetches
 * countries and states, and may open the location filter screen at once when no site skin is
 * chosen. Each onResume shows any offers MarketPlaceManager already holds and then fetches fresh
 * ones. On success, showEvents rebuilds the list from the manager's offers using the filter type
 * kept in eventFilterType.
 */
package com.belrelia.sdk.ui.activities.flashseats.marketplace.findticketswizard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrelia.sdk.core.Settings;
import com.belrelia.sdk.core.SiteSkinConfigs;
import com.belrelia.sdk.core.enums.flashseats.EventFilterType;
import com.belrelia.sdk.core.events.flashseats.OnRetrieveOfferListingsListener;
import com.belrelia.sdk.core.managers.flashseats.marketplace.MarketPlaceManager;
import com.belrelia.sdk.core.models.flashseats.BaseResonseModel;
import com.belrelia.sdk.core.models.flashseats.Offer;
import com.belrelia.sdk.core.repositories.MarketplaceRepository;
import com.belrelia.sdk.ui.R;
import com.belrelia.sdk.ui.activities.flashseats.FlashSeatsActivity;
import com.belrelia.sdk.ui.activities.flashseats.adapters.OffersListAdapter;
import com.belrelia.sdk.ui.activities.flashseats.marketplace.findticketswizard.search.SearchOverlayActivity;
import com.belrelia.sdk.ui.listeners.OnIntendedClickListener;
import com.belrelia.sdk.ui.presentation.marketplace.LocationFilterActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Deprecated
public class FindTicketsActivity extends FlashSeatsActivity {

    // region metadata

    private static final String TAG = "FindTicketsActivity";
    // endregion

    // region views

    private RecyclerView eventsList;
    private SwipeRefreshLayout listRefresh;
    private Spinner eventTypesSpinner;
    private SearchView searchView;
    // endregion

    // region fields

    private OffersListAdapter offersListAdapter;
    private LinearLayoutManager layoutManager;
    private EventFilterType eventFilterType;
    // endregion

    // region lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.axs_activity_find_tickets);
        // the card form of the purchase flow picks from these lists
        MarketPlaceManager.getInstance().fetchCountries();
        MarketPlaceManager.getInstance().fetchStates();

        eventsList = findViewById(R.id.offers_list);
        listRefresh = findViewById(R.id.list_refresh);
        eventTypesSpinner = (Spinner) findViewById(R.id.eventTypesSpinner);

        // The refresh view is checked for null here, but loadEvents and handleActivityIndicators
        // use listRefresh without a check, so the layout must contain it.
        if (listRefresh != null) {
            listRefresh.setColorSchemeResources(R.color.axsSdkCtaColor);

            // Reload offers on pull-to-refresh
            listRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Passing false never adds the full-screen progress bar here, because the
                    // swipe spinner is already refreshing when this fires.
                    loadEvents(false);
                }
            });
        }

        searchView = (SearchView) findViewById(R.id.search_suggest_bar);
        if (searchView != null) {
            // Not focusable, so a tap reaches the click listener and opens the search overlay
            // instead of typing in place.
            searchView.setFocusable(false);
            searchView.setOnClickListener(new OnIntendedClickListener() {
                @Override
                public void onIntendedClick() {
                    showSearchOverlayActivity();
                }
            });
        }

        // Default filter. showEvents replaces it whenever the spinner changes, and loadEvents
        // reapplies it after each fetch.
        eventFilterType = EventFilterType.ALLEVENTS;
        boolean isSiteSkinSelected = false;

        // An empty site skin name means no skin has been chosen yet.
        if (!SiteSkinConfigs.getFlashSeatsSiteSkinName().equals("")) {
            isSiteSkinSelected = true;
        }

        boolean isSiteSkinIdPresent = false;

        if (SiteSkinConfigs.getSiteSkinIdFromConfig() != null) {
            isSiteSkinIdPresent = true;
        }

        boolean isManualSiteSkinSelectionEnabled = Settings.getInstance().isFlashSeatsManualSiteSkinEnabled();

		// With no skin name, enabled manual selection always opens the location screen. Otherwise
		// the screen opens only when the config has no skin id either. For example: name "",
		// manual off, id present means no redirect.
		if (!isSiteSkinSelected) {
			if (isManualSiteSkinSelectionEnabled == true) {
				goToLocationFilterScreen();
			}

			else {
				if (isSiteSkinIdPresent == false) {
					goToLocationFilterScreen();
				}
			}
		}

        // The location button is wired and made visible only when manual selection is on.
        // Otherwise it keeps the visibility set in the layout.
        if(Settings.getInstance().isFlashSeatsManualSiteSkinEnabled()) {
            LinearLayout locationButton = findViewById(R.id.location_layout);
            locationButton.setOnClickListener(new OnIntendedClickListener() {
                @Override
                public void onIntendedClick() {
                    onLocationClick();
                }
            });

            locationButton.setVisibility(View.VISIBLE);
        }
        setUpEventTypeSpinner();
        prepareForTracking();
    }

    @Override
    protected void onResume() {
        super.onResume();

        TextView locationTextView = (TextView)findViewById(R.id.location_text);
        // Re-read on every resume so a skin picked in the location screen shows once the user
        // returns.
        locationTextView.setText(SiteSkinConfigs.getFlashSeatsSiteSkinName());
        setNavigationTitle();

        loadOffers();
    }

    /**
     * retainProgressBar is true when cached offers are already on screen, so the fetch runs
     * without the blocking progress bar.
     */
    private void loadEvents(boolean retainProgressBar) {
        if (!listRefresh.isRefreshing() && !retainProgressBar) {
            showProgressBar(R.id.progress_bar);
        }

        MarketPlaceManager.getInstance().getOfferListings(new OnRetrieveOfferListingsListener() {
            @Override
            public void onRetrieveOfferListingSuccess(List<Offer> offers) {
                System.out.println(offers.size());
                // Ignores the passed list and rebuilds from MarketPlaceManager's offers through
                // showEvents, so the current spinner filter survives a reload.
                showEvents(eventFilterType);
                handleActivityIndicators();
            }

            @Override
            public void onRetrieveOfferListingFailed(BaseResonseModel baseResponseModel) {
                // On failure the indicators stop and the list keeps whatever it showed before.
                handleActivityIndicators();
                Toast.makeText(FindTicketsActivity.this,
                        getString(R.string.axs_error_forgot_pass_default), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    // endregion

    // region helpers

    public void setUpListView(List<Offer> offers) {
        // Sorts the given list in place, earliest local start time first, so the caller's list is
        // reordered too.
        Collections.sort(offers, new Comparator<Offer>() {
            @Override
            public int compare(Offer lhs, Offer rhs) {
                return lhs.getEvent().getLocalStartDateTime().compareTo(rhs.getEvent().getLocalStartDateTime());
            }
        });

    // Show the events
        eventsList.setVisibility(View.VISIBLE);

        // The adapter and layout manager are created on the first call only. Later calls just
        // replace the adapter's items.
        if (offersListAdapter == null) {
            offersListAdapter = new OffersListAdapter(OffersListAdapter.getAdapterItemList(offers), this);
            eventsList.setAdapter(offersListAdapter);

            // Use a linear layout manager
            layoutManager = new LinearLayoutManager(this);
            eventsList.setLayoutManager(layoutManager);
        } else
            offersListAdapter.setAdapterItems(OffersListAdapter.getAdapterItemList(offers));
    }

    private void handleActivityIndicators() {
        // Stops both indicators, since a load may have started either the progress bar or the
        // swipe spinner.
        hideProgressBar(R.id.progress_bar);
        listRefresh.setRefreshing(false); // Stop pull-to-refresh indicator
    }
    
    private void loadOffers(){

        List<Offer> offers = MarketPlaceManager.getInstance().getOffers(null);

        // No offers yet means a full load with the progress bar. Otherwise the offers held are
        // shown at once and refreshed quietly, e.g. 5 held offers are listed right away while
        // loadEvents(true) runs.
        if(offers.size() == 0)
            loadEvents(false);
        else{
            setUpListView(offers);
            loadEvents(true);
        }
    }

    private void setUpEventTypeSpinner() {
        if (eventTypesSpinner != null) {
            // Entry order must line up with EventFilterType.getValue, which is offset by one:
            // position 0 looks up value 1, position 2 looks up value 3.
            ArrayList<String> eventTypes = new ArrayList<String>() {
                {
                    add(getString(R.string.axs_title_all_events));
                    add(getString(R.string.axs_title_sports_events));
                    add(getString(R.string.axs_title_music_events));
                }
            };

            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout
                    .simple_spinner_dropdown_item, eventTypes);
            eventTypesSpinner.setAdapter(spinnerArrayAdapter);
            eventTypesSpinner.setSelection(0);

            eventTypesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    EventFilterType selectedType = EventFilterType.getValue(position + 1);
                    showEvents(selectedType);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    private void showEvents(EventFilterType eventFilterType){
        MarketplaceRepository marketplaceRepository = new MarketplaceRepository();
        // Stored so the next successful loadEvents applies the same filter again.
        this.eventFilterType = eventFilterType;

        // Sports and music lists are subsets that MarketplaceRepository filters from the full
        // offer list. A type outside these three cases leaves the list as it is.
        switch (eventFilterType) {
            case ALLEVENTS:
                setUpListView(MarketPlaceManager.getInstance().getOffers(null));
                break;
            case SPORTSEVENTS:
                setUpListView(marketplaceRepository.getSportsOffers(MarketPlaceManager.getInstance().getOffers(null)));
                break;
            case MUSICEVENTS:
                setUpListView(marketplaceRepository.getMusicOffers(MarketPlaceManager.getInstance().getOffers(null)));
                break;
        }
    }

    private void prepareForTracking()
    {
        setTrackPageName("fs event listing");
        setTrackPageType( "fs event listing");
    }

    private void showSearchOverlayActivity() {
        Intent searchIntent = new Intent(this, SearchOverlayActivity.class);
        startActivity(searchIntent);
    }


	public void onLocationClick() {
			goToLocationFilterScreen();
	}
    private void goToLocationFilterScreen() {
        Intent locationFilterIntent = new Intent(this, LocationFilterActivity.class);
        startActivity(locationFilterIntent);
    }

    //endregion

    // region navigation

    /**
     * Method to set the text to the Custom Navigation Title.
     */
    public void setNavigationTitle() {
        // A non-empty custom title from Settings wins. Otherwise the default find-tickets title is
        // used.
        if (!TextUtils.isEmpty(Settings.getInstance().getMarketplaceNavigationTitle())) {
            getSupportActionBar().setTitle(Settings.getInstance().getMarketplaceNavigationTitle());
        }

        else {
            getSupportActionBar().setTitle(getString(R.string.axs_title_find_tickets));
        }
    }

    // endregion
}
