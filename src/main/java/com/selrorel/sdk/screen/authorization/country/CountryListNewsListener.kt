/*
 * Reacts to country list news; DataObtained dismisses the dialog through the view interface, and
 * other news is ignored.
 */
package com.selrorel.sdk.screen.authorization.country

import io.reactivex.functions.Consumer

class CountryListNewsListener( val view: ICountryListNewsListener) : Consumer<CountryListStore.News> {

    override fun accept(news: CountryListStore.News) {

        when (news) {
            is CountryListStore.News.DataObtained -> {
                view.dismiss()
            }
        }

    }

}
