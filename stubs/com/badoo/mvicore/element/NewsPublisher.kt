// Stands in for MVICore's NewsPublisher: a one-off news item for an action, its effect and the new state, or null.
package com.badoo.mvicore.element

interface NewsPublisher<Action, Effect, State, News> : (Action, Effect, State) -> News?
