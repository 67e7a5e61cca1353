/*
 * Reads the offer passed as JSON under the selectedOffer extra. It filters the listings held by
 * the FindTicketOptions singleton by the wizard's quantity, price and section choices, and lists
 * the listings that pass by ascending ask price. Tapping a row stores that listing back in
 * FindTicketOptions as the selected one, then opens AddCreditCardActivity with the same offer
 * JSON. A user who is not signed in goes to AXSSignInActivity first, and the card form opens only
 * when sign-in returns RESULT_OK. The list is computed once in onCreate, so later changes to the
 * options do not show until the screen is created again.
 */
package com.belrelia.sdk.ui.activities.flashseats.marketplace.findticketswizard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrelia.sdk.core.AXSSDK;
import com.belrelia.sdk.core.models.flashseats.FindTicketOptions;
import com.belrelia.sdk.core.models.flashseats.Offer;
import com.belrelia.sdk.core.models.flashseats.OfferList;
import com.belrelia.sdk.core.models.flashseats.Section;
import com.belrelia.sdk.ui.R;
import com.belrelia.sdk.ui.activities.flashseats.FlashSeatsActivity;
import com.belrelia.sdk.ui.content.auth.AXSSignInActivity;
import com.belrelia.sdk.ui.listeners.OnIntendedClickListener;
import com.belrelia.sdk.ui.presentation.myevents.events.OfferEventView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The listings of the offer's event that match the wizard's choices (quantity, highest price and
 * sections), cheapest first. Choosing one goes on to the payment screen (through the sign-in screen for a fan
 * who is not signed in).
 */
@Deprecated
public class AvailableTicketsActivity extends FlashSeatsActivity {

    /**
     * Lets onActivityResult tell the sign-in result apart from any other request.
     */
    private static final int SIGN_IN_REQUEST_CODE = 1;

    /**
     * May be null when the extra is absent; the event header is then left as it is.
     */
    private Offer offer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.axs_activity_available_tickets);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.axs_title_available_tickets);
        }

        offer = new Gson().fromJson(getIntent().getStringExtra("selectedOffer"), Offer.class);

        OfferEventView eventView = findViewById(R.id.event_details_fragment);
        if (eventView != null && offer != null && offer.getEvent() != null) {
            eventView.setOrder(offer.getEvent());
        }

        List<OfferList> listings = getMatchingListings();
        RecyclerView list = findViewById(R.id.available_tickets_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new ListingsAdapter(listings));

        TextView empty = findViewById(R.id.no_tickets_text);
        // The empty-state text shows exactly when no listing passed the filters.
        empty.setVisibility(listings.isEmpty() ? View.VISIBLE : View.GONE);

        setTrackPageName("fs available tickets");
        setTrackPageType("fs purchase flow");
    }

    private List<OfferList> getMatchingListings() {
        FindTicketOptions options = FindTicketOptions.getInstance();
        List<OfferList> result = new ArrayList<>();
        List<OfferList> all = options.getOfferLists();
        if (all == null) {
            return result;
        }

        // The first section entry is "all sections"; with it selected no section is excluded.
        List<Section> sections = options.getSections();
        // A missing or empty section list also counts as all sections.
        boolean allSections = sections == null || sections.isEmpty() || Boolean.TRUE.equals(sections.get(0).getIsSelected());
        Set<String> selectedSections = new HashSet<>();
        // Matching compares section titles with the listing's sectionName exactly. Duplicate
        // titles collapse in the set.
        for (Section section : options.getSelectedSections()) {
            selectedSections.add(section.getSectionTitle());
        }

        // A quantity below 1 is treated as 1.
        int quantity = Math.max(1, options.getSelectedQuantity());
        // A listing is kept only if it has at least the wanted quantity and allows that exact
        // quantity (an empty or missing list of purchasable quantities allows any). It must also
        // cost no more than the chosen price and, unless all sections are chosen, be in a chosen
        // section. For example, quantity 3 with purchasable quantities [2, 4] drops the listing
        // even when 10 are available.
        for (OfferList listing : all) {
            if (listing.quantityAvailable < quantity) continue;
            if (listing.purchasableQuantityList != null && !listing.purchasableQuantityList.isEmpty()
                    && !listing.purchasableQuantityList.contains(quantity)) continue;
            if (listing.askPrice > options.getSelectedPrice()) continue;
            if (!allSections && !selectedSections.contains(listing.sectionName)) continue;
            result.add(listing);
        }
        // Cheapest first. Collections.sort is stable, so listings with equal prices keep the order
        // they have in the options.
        Collections.sort(result, new Comparator<OfferList>() {
            @Override
            public int compare(OfferList a, OfferList b) {
                return Float.compare(a.askPrice, b.askPrice);
            }
        });
        return result;
    }

    private void onListingChosen(OfferList listing) {
        // Stored before any navigation, so the confirm screen can read the chosen listing from the
        // shared options after sign-in and card entry.
        FindTicketOptions.getInstance().setSelectedOfferList(listing);
        // a fan who is not signed in signs in first (the card form greets the signed-in user), then goes on
        if (!AXSSDK.getUser().isAuthorized()) {
            startActivityForResult(new Intent(this, AXSSignInActivity.class), SIGN_IN_REQUEST_CODE);
            return;
        }
        openCardForm();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed sign-in leaves the user on this list.
        if (requestCode == SIGN_IN_REQUEST_CODE && resultCode == RESULT_OK) {
            openCardForm();
        }
    }

    private void openCardForm() {
        Intent intent = new Intent(this, AddCreditCardActivity.class);
        // Passes the received offer on, serialized again, under the same extra key.
        intent.putExtra("selectedOffer", new Gson().toJson(offer));
        startActivity(intent);
    }

    private class ListingsAdapter extends RecyclerView.Adapter<ListingHolder> {
        private final List<OfferList> listings;

        ListingsAdapter(List<OfferList> listings) {
            this.listings = listings;
        }

        @Override
        public ListingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ListingHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.axs_item_available_ticket, parent, false));
        }

        @Override
        public void onBindViewHolder(ListingHolder holder, int position) {
            holder.bind(listings.get(position));
        }

        @Override
        public int getItemCount() {
            return listings.size();
        }
    }

    private class ListingHolder extends RecyclerView.ViewHolder {
        private final TextView section;
        private final TextView row;
        private final TextView quantity;
        private final TextView price;
        private OfferList listing;

        ListingHolder(View itemView) {
            super(itemView);
            section = itemView.findViewById(R.id.section_text);
            row = itemView.findViewById(R.id.row_text);
            quantity = itemView.findViewById(R.id.quantity_text);
            price = itemView.findViewById(R.id.price_text);
            itemView.setOnClickListener(new OnIntendedClickListener() {
                @Override
                public void onIntendedClick() {
                    // Ignores a click on a holder that has not been bound yet.
                    if (listing != null) {
                        onListingChosen(listing);
                    }
                }
            });
        }

        void bind(OfferList listing) {
            this.listing = listing;
            section.setText(getString(R.string.axs_txt_section_format, listing.sectionName));
            row.setText(getString(R.string.axs_txt_row_format, listing.rowName));
            // quantityAvailable is cast to int to fill the integer placeholder of the format.
            quantity.setText(getString(R.string.axs_txt_available_quantity_format, (int) listing.quantityAvailable));
            // Uses a fixed dollar sign and two decimals; for example, 42.5 shows as $42.50.
            price.setText(String.format(Locale.getDefault(), "$%.2f", listing.askPrice));
        }
    }
}
