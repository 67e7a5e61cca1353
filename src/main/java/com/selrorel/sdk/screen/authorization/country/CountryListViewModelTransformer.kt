/*
 * Turns the store state into the list screen model. The countries in the state become row models,
 * are sorted by title and get their divider flags set. They are then returned together with the
 * state's loading flag. A null country list gives an empty screen.
 */
package com.selrorel.sdk.screen.authorization.country

import com.selrorel.sdk.screen.authorization.country.mapper.CountryListMapper
import com.selrorel.sdk.screen.authorization.country.mapper.TitleListMapper
import com.selrorel.sdk.screen.authorization.country.viewmodel.TitleViewModel
import com.selrorel.sdk.screen.authorization.country.viewmodel.country.CountryViewModel

class CountryListViewModelTransformer(
    private val countryMapper: CountryListMapper,
    private val titleMapper: TitleListMapper
) : (CountryListStore.State) -> CountryListViewModel {

    override fun invoke(state: CountryListStore.State): CountryListViewModel {
        // A null list is treated as empty, so the screen shows no rows instead of failing.
        val modelList = state.modelList
            ?: mutableListOf()

        val dataViewModelList = mutableListOf<TitleViewModel>()

        val countryList = countryMapper.mapToCountryViewModelList(modelList)
        dataViewModelList.addAll(countryList)

        // compareBy on a String uses its natural order, which is case-sensitive, so uppercase
        // titles sort before lowercase ones.
        val sortedViewModelList = dataViewModelList.sortedWith(
            compareBy { it.title }
        )

        // This must run after sorting, because which row counts as last depends on the final
        // order; it changes the flags on the rows in place.
        proceedViewModelListForDivider(sortedViewModelList)

        return CountryListViewModel(
            viewModelList = sortedViewModelList,
            isLoading = state.isLoading
        )
    }

    // Hides the divider of a country item that is last or followed by a non-country item.
    private fun proceedViewModelListForDivider(sortedViewModelList: List<TitleViewModel>) {
        val lastItemIndex = sortedViewModelList.size - 1

        sortedViewModelList.forEachIndexed { index, viewModel ->
            if (viewModel is CountryViewModel) {
                when {
                    // For Chile, Austria, Benin the sorted order is Austria, Benin, Chile, so only
                    // Chile loses its divider.
                    index == lastItemIndex -> {
                        viewModel.hasDivider = false
                    }
                    // This case is reached only when index is below the last one, so index + 1 is
                    // always in range.
                    sortedViewModelList[index + 1] !is CountryViewModel -> {
                        viewModel.hasDivider = false
                    }
                }
            }
        }
    }
}
