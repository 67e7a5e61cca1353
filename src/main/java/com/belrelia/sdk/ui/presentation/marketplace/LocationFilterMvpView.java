/*
 * What a presenter can ask of the location list: its adapter, progress, error messages and the
 * move on to the marketplace.
 */
package com.belrelia.sdk.ui.presentation.marketplace;

import com.belrelia.sdk.ui.presentation.MvpView;

/**
 * The location list screen.
 */
public interface LocationFilterMvpView extends MvpView {

    void setAdapter(LocationFilterAdapter adapter);

    void goToMarketplaceScreen();

    void displayErrorMessage(String error);

    void showProgress();

    void hideProgress();
}
