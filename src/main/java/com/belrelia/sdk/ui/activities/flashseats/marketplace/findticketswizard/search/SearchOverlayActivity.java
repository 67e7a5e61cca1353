/*
 * Runs a search against MarketPlaceManager.getOffers on every keystroke and on submit, replacing
 * the whole content of the OffersListAdapter each time. A search with an empty query runs once at
 * start, so the list begins with whatever the manager returns for it. The no-results text appears
 * only when a non-empty query finds nothing, so an empty query with no offers shows a blank list
 * instead.
 */
package com.belrelia.sdk.ui.activities.flashseats.marketplace.findticketswizard.search;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrelia.sdk.core.managers.flashseats.marketplace.MarketPlaceManager;
import com.belrelia.sdk.core.models.flashseats.Offer;
import com.belrelia.sdk.ui.R;
import com.belrelia.sdk.ui.activities.flashseats.FlashSeatsActivity;
import com.belrelia.sdk.ui.activities.flashseats.adapters.OffersListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the cached marketplace offers by event or venue name as the user types.
 */
@Deprecated
public class SearchOverlayActivity extends FlashSeatsActivity {

    private OffersListAdapter adapter;
    private TextView noResults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.axs_activity_search_overlay);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.axs_title_search);
        }

        RecyclerView results = findViewById(R.id.search_results_list);
        results.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty list so the adapter is ready before the first search fills it.
        adapter = new OffersListAdapter(new ArrayList<>(), this);
        results.setAdapter(adapter);
        noResults = findViewById(R.id.search_no_results);

        SearchView searchView = findViewById(R.id.search_view);
        // Expands the search field right away instead of showing only the icon.
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                // Returning true marks the submit as handled, so SearchView takes no default
                // action of its own.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                search(newText);
                return true;
            }
        });
        search("");

        setTrackPageName("fs search");
        setTrackPageType("fs event listing");
    }

    private void search(String query) {
        List<Offer> offers = MarketPlaceManager.getInstance().getOffers(query);
        // A null result is treated as no offers.
        if (offers == null) {
            offers = new ArrayList<>();
        }
        adapter.setAdapterItems(OffersListAdapter.getAdapterItemList(offers));
        noResults.setVisibility(offers.isEmpty() && query != null && !query.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
