/*
 * Connects the country list dialog to its store for the dialog's resume/pause lifecycle. UI events
 * flow into the store, store state flows back to the view as a mapped view model, and store news
 * reaches a listener that can dismiss the dialog.
 */
package com.selrorel.sdk.screen.authorization.country

import com.badoo.binder.using
import com.selrorel.sdk.mvi.bindings.ResumePauseBindings
import com.selrorel.sdk.screen.authorization.country.mapper.CountryListMapper
import com.selrorel.sdk.screen.authorization.country.mapper.TitleListMapper
import javax.inject.Inject

class CountryListBindings @Inject constructor(
    view : CountryListDialogFragment,
    private val store : CountryListStore,
    private val countryMapper: CountryListMapper,
    private val titleMapper: TitleListMapper
): ResumePauseBindings<CountryListDialogFragment>(lifecycleOwner = view) {

    override fun setup(view: CountryListDialogFragment) {

        // UI events are converted before they reach the store as wishes.
        binder.bind(view to store using CountryListUiEventTransformer())

        // Each new store state is mapped into a CountryListViewModel by the two mappers before the
        // view receives it.
        binder.bind(store to view using CountryListViewModelTransformer(countryMapper, titleMapper))

        // News skips the transformers and goes straight to the listener, which acts on the view.
        binder.bind(store.news to CountryListNewsListener(view))

    }
}
