// Stands in for MVICore's Actor: turns the current state and an action into a stream of effects.
package com.badoo.mvicore.element

import io.reactivex.Observable

interface Actor<State, Action, Effect> : (State, Action) -> Observable<out Effect>
