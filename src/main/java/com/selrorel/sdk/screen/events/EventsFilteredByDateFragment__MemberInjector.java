/*
 * Fills the bindings field of an EventsFilteredByDateFragment with an EventsFilteredByDateBindings
 * resolved from the given scope.
 */
package com.selrorel.sdk.screen.events;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class EventsFilteredByDateFragment__MemberInjector implements MemberInjector<EventsFilteredByDateFragment> {
  @Override
  public void inject(EventsFilteredByDateFragment target, Scope scope) {
    target.bindings = scope.getInstance(EventsFilteredByDateBindings.class);
  }
}
