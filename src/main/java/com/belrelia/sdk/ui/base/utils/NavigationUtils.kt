/*
 * Extension helpers that fetch ViewModels for activities and fragments, either lazily or at once,
 * and check whether a navigation destination sits under a given id. A null factory falls back to
 * NewInstanceFactory. A fragment lookup first asks the activity-scoped ModelProviderViewModel,
 * filled by setInitialModel, for a waiting instance and serves it through ViewModelFactory.
 * invalidateModelStore marks that holder active the first time it is called.
 */
package com.belrelia.sdk.ui.base.utils

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import kotlin.reflect.KClass

/**
 * The lookup runs on first access of the delegate, so the activity must already be usable by then.
 */
inline fun <reified Model : ViewModel> FragmentActivity.lazyViewModel(
        factory: ViewModelProvider.Factory? = null) = lazy {
    getViewModel(Model::class, factory)
}

inline fun <reified Model : ViewModel> Fragment.lazyViewModel(
        factory: ViewModelProvider.Factory? = null) = lazy {
    getViewModel(Model::class, factory)
}

inline fun <reified Model : ViewModel> Fragment.lazyActivityViewModel(
        factory: ViewModelProvider.Factory? = null) = lazy {
    // activity!! throws if the fragment is not attached when the delegate is first read.
    activity!!.getViewModel(Model::class, factory)
}

val Fragment.navController: FragmentNavigationController
    get() = FragmentNavigationController(this)

fun FragmentActivity.getModelProvider(
        factory: ViewModelProvider.Factory? = null): ViewModelProvider {
    // NewInstanceFactory needs a no-argument constructor on the model class.
    return ViewModelProvider(this, factory ?: ViewModelProvider.NewInstanceFactory())
}

fun Fragment.getModelProvider(
        factory: ViewModelProvider.Factory? = null): ViewModelProvider {
    return ViewModelProvider(this, factory ?: ViewModelProvider.NewInstanceFactory())
}

fun <Model : ViewModel> FragmentActivity.getViewModel(
        modelClass: KClass<Model>,
        factory: ViewModelProvider.Factory? = null): Model {
    return getModelProvider(factory).get(modelClass.java)
}

fun <Model : ViewModel> Fragment.getViewModel(
        modelClass: KClass<Model>,
        factory: ViewModelProvider.Factory? = null): Model {
    return getViewModel(modelClass.java, factory)
}

fun <Model : ViewModel> Fragment.getViewModel(
        modelClass: Class<Model>,
        factory: ViewModelProvider.Factory? = null): Model {
    val activity = activity!!
    // The holder is scoped to the activity, so a model set there by setInitialModel reaches the
    // fragment that asks for that class.
    val initialModel = activity.getModelProvider().get(ModelProviderViewModel::class.java).takeModel(modelClass)
    val model = if (initialModel != null) {
        // The waiting instance is wrapped in a factory, so the fragment's store keeps that exact
        // object.
        getModelProvider(ViewModelFactory(initialModel)).get(modelClass)
    } else {
        try {
            getModelProvider(factory).get(modelClass)
        } catch (e: Throwable) {
            // Creation failures are rethrown with a hint naming the class, the original kept as
            // cause.
            throw Exception("${modelClass.canonicalName} should be provided via \"navController.navigate(resId, activity, model)\"", e)
        }
    }
    return model
}

fun NavController.has(destId: Int): Boolean {
    return currentDestination?.has(destId) ?: false
}

fun NavDestination.has(destId: Int): Boolean {
    var destination = this
    // Walks up the parents until the id matches or the root is reached. Example: destination 5
    // inside graph 2 gives has(2) true and has(7) false.
    while (destination.id != destId && destination.parent != null) {
        destination = destination.parent!!
    }
    return destination.id == destId
}

fun FragmentActivity.invalidateModelStore(state: Bundle?): Boolean {
    val modelStoreModel = getViewModel(ModelProviderViewModel::class)
    // A ViewModel outlives configuration changes, so false means a fresh store; the saved Bundle
    // is cleared to drop stale state.
    return if (!modelStoreModel.active) {
        modelStoreModel.active = true
        state?.clear()
        false
    } else {
        true
    }
}

fun FragmentActivity.setInitialModel(model: ViewModel) {
    getViewModel(ModelProviderViewModel::class)
            .setModel(model)
}
