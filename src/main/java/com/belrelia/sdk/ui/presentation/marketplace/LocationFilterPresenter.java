/*
 * Loads the location list from MarketplaceRepository into an adapter it owns and persists the
 * chosen location in SiteSkinConfigs. On each attach it gives the view the adapter and starts a
 * load. Results and errors are applied only while a view is attached. Picking a row saves its id
 * and name, clears old events in the repository, and asks the view to return to the marketplace
 * screen.
 */
package com.belrelia.sdk.ui.presentation.marketplace;

import com.belrelia.sdk.core.SiteSkinConfigs;
import com.belrelia.sdk.core.models.flashseats.SiteSkin;
import com.belrelia.sdk.core.repositories.MarketplaceRepository;
import com.belrelia.sdk.ui.presentation.BasePresenter;

import java.util.List;

/**
 * The presenter for list of locations
 */
@Deprecated
public class LocationFilterPresenter extends BasePresenter<LocationFilterMvpView> {

    private MarketplaceRepository marketplaceRepository = new MarketplaceRepository();

    private LocationFilterAdapter.OnItemClickListener onItemClickListener = new LocationFilterAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(SiteSkin data) {
            // Saving and clearing happen before navigation and run even when no view is attached.
            saveSelectedLocation(data);
            marketplaceRepository.clearOldEvents();
            if (isViewAttached()) {
                getMvpView().goToMarketplaceScreen();
            }
        }
    };

    private void saveSelectedLocation(SiteSkin data) {
        SiteSkinConfigs.setFlashSeatsSiteSkinId(String.valueOf(data.siteSkinId));
        SiteSkinConfigs.setFlashSeatsSiteSkinName(data.name);
    }

    /**
     * Field initialisers run in textual order, so the listener above already exists when this
     * adapter is built; placing this line before it would pass null.
     */
    private LocationFilterAdapter adapter = new LocationFilterAdapter(onItemClickListener);

    @Override
    public void onAttachView(LocationFilterMvpView view) {
        super.onAttachView(view);
        view.setAdapter(adapter);
        loadLocations();
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    private void loadLocations() {
        if (isViewAttached()) {
            getMvpView().showProgress();
        }
        marketplaceRepository.getLocations(new MarketplaceRepository.LocationsCallback() {
            @Override
            public void onSuccess(List<SiteSkin> locations) {
                if (isViewAttached()) {
                    getMvpView().hideProgress();
                    adapter.refreshData(locations);
                    String siteName = SiteSkinConfigs.getFlashSeatsSiteSkinName();
                    // When no location name has been saved yet, the site skin id from the config
                    // is matched against the loaded list and that location is saved. For example,
                    // config id "7" saves the site whose siteSkinId is 7; if none matches, nothing
                    // is saved.
                    if (siteName.equals("")) {
                        String selectedSiteSkin = SiteSkinConfigs.getSiteSkinIdFromConfig();
                        if (selectedSiteSkin != null) {
                            int siteSkinID = Integer.parseInt(selectedSiteSkin);
                            for (SiteSkin site : locations) {
                                if (site.siteSkinId == siteSkinID) {
                                    LocationFilterPresenter.this.saveSelectedLocation(site);
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                if (isViewAttached()) {
                    // A failed load sends the user back to the marketplace screen rather than
                    // showing an error.
                    getMvpView().goToMarketplaceScreen();
                }
            }
        });
    }

}
