/*
 * Runs per-field callbacks when a field read from a new model differs from the same field of the
 * previous model. The Builder collects watchers, each made of an accessor, a diff strategy and a
 * callback. Calling invoke runs every watcher against the stored model and then stores the new
 * one. After clear, the next model notifies every watcher.
 */
package com.selrorel.sdk.mvi

import kotlin.Pair

inline fun <T> modelWatcher(init: ModelWatcher.Builder<T>.() -> Unit): ModelWatcher<T> =
	ModelWatcher.Builder<T>().apply(init).build()

class ModelWatcher<T> private constructor(private val watchers: List<Watcher<T, Any?>>) {
	@Suppress("UNCHECKED_CAST")
	class Builder<T> {
		private val watchers = mutableListOf<Watcher<T, Any?>>()

		fun  <R> watch(accessor: (T) -> R, diff:(R, R) -> Boolean = byValue(), callback: (R) -> Unit) {
			// The casts erase R so that watchers of different field types can share one list.
			watchers.add(Watcher(accessor as (T) -> Any?, callback as (Any?) -> Unit, diff as (Any?, Any?) -> Boolean) as Watcher<T, Any?>)
		}

		operator fun <R> Function1<T, R>.invoke(callback: (R) -> Unit) = watch(this, callback = callback)
		@JvmName("invokeWatch")
		fun <R> invoke(accessor: Function1<T, R>, callback: (R) -> Unit) = watch(accessor, callback = callback)
		/**
		 * Used as `accessor using (strategy { callback })`: the invoke below pairs the strategy
		 * with the callback, and `using` registers both.
		 */
		infix fun <R> Function1<T, R>.using(pair:Pair<(R?, R?)->Boolean, (R?)->Unit>) = watch(this, pair.first, pair.second)
		infix fun <R> ((R?, R?) -> Boolean).invoke(callback: (R?) -> Unit): Pair<(R?, R?)->Boolean, (R?)->Unit> = Pair(this, callback)

		fun build(): ModelWatcher<T> {
			return ModelWatcher(watchers)
		}
	}

	private class Watcher<T, R>(
		val accessor: (T) -> R,
		val callback: (R) -> Unit,
		val diffStrategy: (R?, R?) -> Boolean)

	private var model: T? = null

	operator fun invoke(newState: T) {
		val currentState = model
		watchers.forEach {
			val fieldGetter = it.accessor
			val newFieldValue = fieldGetter(newState)

			// The first model always notifies; later ones only when the diff strategy reports a change
			if (currentState == null || it.diffStrategy(fieldGetter(currentState), newFieldValue)) {
				it.callback(newFieldValue)
			}
		}
		// The model is stored only after the loop, so every watcher compares against the same
		// previous model.
		model = newState
	}

	fun clear() {
		model = null
	}
}
