// Stands in for MVICore's PostProcessor: a follow-up action for an action, its effect and the new state, or null.
package com.badoo.mvicore.element

interface PostProcessor<Action, Effect, State> : (Action, Effect, State) -> Action?
