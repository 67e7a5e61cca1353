/*
 * Store for the country list dialog. The bootstrapper sends LoadData once, and the actor answers
 * it by loading countries from the repository. The reducer writes the loaded list into state and
 * clears the loading flag. ItemClicked leaves state unchanged, but the news publisher turns its
 * effect into DataObtained, which the dialog uses to close itself.
 */
package com.selrorel.sdk.screen.authorization.country

import com.selrorel.core.model.entity.country.Country
import com.selrorel.core.repository.country.ICountryRepository
import com.selrorel.core.tools.rx.IRxSchedulersProvider
import com.selrorel.sdk.mvi.store.ActorReducerStore
import io.reactivex.Observable
import javax.inject.Inject

class CountryListStore @Inject constructor(
    actor: CountryListStore.ActorImpl
) : ActorReducerStore<
        CountryListStore.Wish, CountryListStore.Effect,
        CountryListStore.State, CountryListStore.News,
        CountryListStore.IntegrationEvent
        >(
    initialState = State(),
    bootstrapper = BootStrapper(),
    actor = actor,
    reducer = ReducerImpl(),
    newsPublisher = NewsPublisherImpl()
) {

    // modelList stays null until the first load finishes, and isLoading starts true.
    data class State(
        val modelList: List<Country>? = null,
        val isLoading: Boolean = true
    )

    sealed class Wish {
        object LoadData : Wish()
        object ItemClicked : Wish()
    }

    sealed class Effect {
        data class SetCountry(val modelList: List<Country>) : Effect()
        object ItemClicked : Effect()
        data class SetLoading(val isLoading: Boolean) : Effect()
    }

    sealed class IntegrationEvent

    sealed class News {
        object DataObtained : News()
    }

    class ActorImpl @Inject constructor(
        private val repository: ICountryRepository,
        private val schedulers: IRxSchedulersProvider
    ) : Function2<State, Wish, Observable<out Effect>> {
        override fun invoke(state: State, action: Wish): Observable<out Effect> = when (action) {
            // The load runs on the io scheduler and delivers on the Android thread; a failed load
            // becomes an empty list instead of an error, so the stream keeps going.
            Wish.LoadData -> repository.getCountryList()
                .toObservable()
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.androidThread())
                .map { Effect.SetCountry(it) }
                .onErrorReturn {
                    Effect.SetCountry(emptyList())
                }
            Wish.ItemClicked -> Observable.just(Effect.ItemClicked)
        }
    }

    class ReducerImpl : Function2<State, Effect, State> {
        override fun invoke(state: State, effect: Effect): State = when (effect) {
            // A click changes no state; it exists only so the news publisher can react to it.
            Effect.ItemClicked -> state
            is Effect.SetLoading -> state.copy(isLoading = effect.isLoading)
            is Effect.SetCountry -> state.copy(modelList = effect.modelList, isLoading = false)
        }
    }

    class BootStrapper : () -> Observable<Wish> {
        /**
         * Starts loading as soon as the store is created, without waiting for a UI event.
         */
        override fun invoke(): Observable<Wish> = Observable.just(Wish.LoadData)
    }

    class NewsPublisherImpl : Function3<Wish, Effect, State, News?> {
        /**
         * News depends only on the effect: ItemClicked gives DataObtained, and every other effect
         * gives no news.
         */
        override fun invoke(action: Wish, effect: Effect, state: State): News? = when (effect) {
            is Effect.ItemClicked -> News.DataObtained
            else -> null
        }
    }

}
