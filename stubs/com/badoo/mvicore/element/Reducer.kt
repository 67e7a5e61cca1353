// Stands in for MVICore's Reducer: the new state from the current state and an effect.
package com.badoo.mvicore.element

interface Reducer<State, Effect> : (State, Effect) -> State
