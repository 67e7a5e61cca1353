/*
 * Runs a step-by-step ticket filter for one event's offers. The selected offer arrives as JSON in
 * the intent; its event is shown and the listings for that event are fetched. Fetched listings
 * fill the shared FindTicketOptions (maximum quantity, price range, sections) and open the
 * quantity step. Next moves from quantity to price range, and from price range or section opens
 * AvailableTicketsActivity with the offer as JSON. An expandable list shows one group per reached
 * step, selectGroup keeps only the chosen group open, and each expansion and resume sends
 * analytics for the step.
 */
package com.belrelia.sdk.ui.activities.flashseats.marketplace.findticketswizard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.belrelia.sdk.core.Settings;
import com.belrelia.sdk.core.analytics.AnalyticsUtils;
import com.belrelia.sdk.core.events.flashseats.OnQuantityOfferListingsListener;
import com.belrelia.sdk.core.managers.flashseats.marketplace.MarketPlaceManager;
import com.belrelia.sdk.core.models.flashseats.BaseResonseModel;
import com.belrelia.sdk.core.models.flashseats.Event;
import com.belrelia.sdk.core.models.flashseats.FindTicketOptions;
import com.belrelia.sdk.core.models.flashseats.Offer;
import com.belrelia.sdk.core.models.flashseats.OfferList;
import com.belrelia.sdk.core.models.flashseats.Section;
import com.belrelia.sdk.ui.R;
import com.belrelia.sdk.ui.activities.flashseats.FlashSeatsActivity;
import com.belrelia.sdk.ui.activities.flashseats.adapters.ChangeTicketFilterOptionsAdapter;
import com.belrelia.sdk.ui.enums.WizardType;
import com.belrelia.sdk.ui.listeners.OnIntendedClickListener;
import com.belrelia.sdk.ui.presentation.myevents.events.OfferEventView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Deprecated
public class FindTicketsWizardActivity extends FlashSeatsActivity {

    // region views

    private Button btnNext;
    /**
     * Decoded from the intent in onCreate, then turned back into JSON with Gson when handed to the
     * next screen.
     */
    private Offer offer;
    private ExpandableListView ticketFilterOptionsView;
    /**
     * Listings from the last successful fetch, also handed to FindTicketOptions.
     */
    List<OfferList> offerList;
    // endregion

    // region fields

    private ChangeTicketFilterOptionsAdapter ticketFilterOptionsAdapter;
    // endregion

    // region lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.axs_activity_find_tickets_wizard);

        // Get the offer for the Event to populate Ticket details
        Intent intent = getIntent();
        String offerJson = intent.getStringExtra("selectedOffer");
        // The offer is used right away, so the activity expects the "selectedOffer" extra to be
        // present.
        offer = MarketPlaceManager. getInstance().getOffer(offerJson);

        // Retrieve the Event object
        Event event = offer.getEvent();

        // Update event details view with the Event object
        OfferEventView eventDetailsView = (OfferEventView) findViewById(R.id.event_details_fragment);
        if(eventDetailsView != null) {
            eventDetailsView.setOrder(event);
        }

        btnNext = (Button) findViewById(R.id.wizardNext);
        if (btnNext != null) {
            btnNext.setOnClickListener(btnNextOnClickListener);
            // Kept disabled until listings arrive, so the user cannot advance before
            // FindTicketOptions is filled.
            btnNext.setEnabled(false);
        }

        // Starting at NONE makes performWizardTracking in onResume skip page tracking until the
        // quantity step is reached.
        currentWizardType = WizardType.NONE;

        // Clears filter values left in the shared options from an earlier run before new listings
        // fill them.
        FindTicketOptions.getInstance().reset();

        // The fetch is asynchronous, so setUpListView below runs first and shows one row while
        // loading.
        getOfferListings(event.getEventId());

        setUpListView();

        // Automatic load tracking is off because performWizardTracking reports each step instead.
        this.setTrackingOnLoadEnabled(false);
    }

    // endregion

    // region UI

    final View.OnClickListener btnNextOnClickListener = new OnIntendedClickListener() {
        @Override
        public void onIntendedClick() {
            handleNextBtnTap();
        }
    };

    /**
     * Current step. It decides what Next does, bounds the groups selectGroup touches, and picks
     * the tracking page.
     */
    private WizardType currentWizardType;

    // endregion

    // region lifecycle

    @Override
    public void onResume() {
        super.onResume();

        performWizardTracking(currentWizardType);
        setNavigationTitle();
    }

    // endregion

    // region helpers

    private void handleNextBtnTap() {
        Intent intent;

        // QUANTITY advances in place to price range. PRICERANGE and SECTION both leave for the
        // ticket list. NONE, before listings load, does nothing.
        switch (currentWizardType) {
            case PRICERANGE:
                intent = new Intent(this, AvailableTicketsActivity.class);
                intent.putExtra("selectedOffer", new Gson().toJson(offer));
                startActivity(intent);
                break;
            case SECTION:
                intent = new Intent(this, AvailableTicketsActivity.class);
                intent.putExtra("selectedOffer", new Gson().toJson(offer));
                startActivity(intent);
                break;
            case QUANTITY:
                currentWizardType = WizardType.PRICERANGE;
                // The second row is added before group 1 is expanded, so the price-range group
                // exists to open.
                ticketFilterOptionsAdapter.setNumberOfRows(2);
                selectGroup(1, true);

                break;
            default:
                break;
        }
    }

    private void getOfferListings(String eventId){
        // Blocks touches while the listings load.
        showProgressBarWithOutUserInteraction(R.id.progress_bar);

        MarketPlaceManager.getInstance().getOfferListingsForEvent(eventId, new OnQuantityOfferListingsListener() {
            @Override
            public void onQuantityOfferListingSuccess(List<OfferList> offerList) {
                FindTicketsWizardActivity.this.offerList = offerList;
                List<Float> quantity = new ArrayList<>();
                List<Float> price = new ArrayList<>();
                // The set drops repeated section names across listings, and null names are
                // skipped.
                Set<String> sectionTitles = new HashSet<>();
                List<Section> sectionList = new ArrayList<>();
                List<Section> sectionFilterObjects =  new ArrayList<>();
                // "All sections" is always first and preselected, followed by the named sections
                // in sorted order. For example, listings in sections B, A, B give All, A, B.
                Section allSections = new Section();
                allSections.setSectionTitle(getString(R.string.axs_txt_all_section));
                allSections.setIsSelected(true);
                sectionList.add(allSections);

                for (OfferList item : offerList) {
                    quantity.add(item.quantityAvailable);
                    price.add(item.askPrice);
                    if (item.sectionName != null) {
                        sectionTitles.add(item.sectionName);
                    }
                }

                for (String sectionName: sectionTitles) {
                    Section sectionFilterItem = new Section();
                    sectionFilterItem.setSectionTitle(sectionName);
                    sectionFilterObjects.add(sectionFilterItem);
                }

                Collections.sort(sectionFilterObjects,new SectionComparator());
                sectionList.addAll(sectionFilterObjects);

                // An empty result gives 0 for maximum quantity and both prices, instead of the
                // NoSuchElementException Collections.max and min throw on an empty list.
                float maxQuantity =
                        quantity.size() > 0 ? Collections.max(quantity) : 0.0f;

                float minPrice =
                        price.size() > 0 ? Collections.min(price) : 0.0f;

                float maxPrice =
                        price.size() > 0 ? Collections.max(price) : 0.0f;

                FindTicketOptions filterObject = FindTicketOptions.getInstance();
                filterObject.setMaxQuantity(maxQuantity);
                filterObject.setMinPrice(minPrice);
                filterObject.setMaxPrice(maxPrice);
                // The selected price starts at the top of the range, so no listing is priced out
                // at first.
                filterObject.setSelectedPrice(filterObject.getMaxPrice());
                filterObject.setSections(new ArrayList<>(sectionList));

                // Update the configured find tickets filters with the retrieved offer list
                filterObject.setOfferLists(FindTicketsWizardActivity.this.offerList);

                // Enters the quantity step: one row, group 0 expanded, Next enabled.
                currentWizardType = WizardType.QUANTITY;
                ticketFilterOptionsAdapter.setNumberOfRows(1);
                selectGroup(0, true);
                btnNext.setEnabled(true);

                hideProgressBarWithInteraction(R.id.progress_bar);
            }

            @Override
            public void onQuantityOfferListingFailed(BaseResonseModel baseResponseModel) {
                // Shows the server's first error message if there is one, else a generic note.
                // Next stays disabled and the step stays NONE.
                if (baseResponseModel != null && baseResponseModel.errorMessages != null &&
                        baseResponseModel.errorMessages.length > 0) {
                    Toast.makeText(FindTicketsWizardActivity.this, baseResponseModel.errorMessages[0],
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(FindTicketsWizardActivity.this,
                            getString(R.string.axs_note_fetching_offers_failed), Toast.LENGTH_LONG).show();
                }

                hideProgressBarWithInteraction(R.id.progress_bar);
            }
        });
    }

    private void setUpListView() {
        ticketFilterOptionsView = (ExpandableListView) findViewById(R.id.filterOptionsList);
        ticketFilterOptionsAdapter = new ChangeTicketFilterOptionsAdapter(this);
        ticketFilterOptionsView.setAdapter(ticketFilterOptionsAdapter);

        ticketFilterOptionsAdapter.setNumberOfRows(1);
        selectGroup(0, true);

        ticketFilterOptionsView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Group index maps to WizardType with an offset of one, so group 0 tracks
                // getValue(1).
                performWizardTracking(WizardType.getValue(groupPosition + 1));
                // false because the group is already expanding; this call only collapses the
                // others.
                selectGroup(groupPosition, false);
            }
        });
    }

    // Expands the given group (if requested) and collapses every other visible group
    private void selectGroup(int level, boolean setSelection) {
        // Only groups below the current step's ordinal are visited. For example, with ordinal 2
        // and level 1, group 1 is expanded if requested and group 0 collapsed.
        for(int groupStep = 0; groupStep < currentWizardType.ordinal(); groupStep++) {
            if (groupStep == level) {
                if (setSelection)
                    ticketFilterOptionsView.expandGroup(groupStep);
            } else
                ticketFilterOptionsView.collapseGroup(groupStep);
        }
    }

    public void performWizardTracking(WizardType wizardType) {
        // The event's context data is merged into the load data on every call, before the
        // step-specific keys below.
        Map<String, String> contextData = AnalyticsUtils.contextDataForEvent(offer.getEvent());
        getTrackContextDataOnLoad().putAll(contextData);

        switch (wizardType) {
            case SECTION:
                setTrackPageName("fs filter: section");

                // Two decimals in the device's default locale, e.g. 12.5 becomes "12.50". The
                // upper value is the selected price, not the maximum.
                String strMinPrice = String.format("%.2f", FindTicketOptions.getInstance().getMinPrice());
                String strMaxPrice = String.format("%.2f", FindTicketOptions.getInstance().getSelectedPrice());

                getTrackContextDataOnLoad().put("eVar44", strMinPrice);
                getTrackContextDataOnLoad().put("eVar45", strMaxPrice);

                getTrackContextDataOnLoad().put("events", "event146");

                break;
            case PRICERANGE:
                setTrackPageName("fs filter: price range");
                getTrackContextDataOnLoad().put("events", "event145");

                break;
            case QUANTITY:
                setTrackPageName("fs filter: qty of tickets");
                getTrackContextDataOnLoad().put("events", "event144");

                break;
        }

        // NONE sends nothing. Every other step sets the page type and fires tracking with the data
        // gathered above.
        if (wizardType != WizardType.NONE) {
            setTrackPageType("fs purchase flow");
            this.performAfterLoadTracking();
        }
    }

    public class SectionComparator implements Comparator<Section> {

        @Override
        public int compare(Section obj1, Section obj2) {
            // Plain String.compareTo is case-sensitive, so uppercase titles sort before lowercase
            // ones. Titles come only from non-null section names.
            return obj1.getSectionTitle().compareTo(obj2.getSectionTitle());
        }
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
