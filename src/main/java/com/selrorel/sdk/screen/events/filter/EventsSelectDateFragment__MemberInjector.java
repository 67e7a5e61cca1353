/*
 * Sets the fragment's bindings field to whatever the given scope returns for
 * EventsSelectDateBindings, overwriting any value already there.
 */
package com.selrorel.sdk.screen.events.filter;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class EventsSelectDateFragment__MemberInjector implements MemberInjector<EventsSelectDateFragment> {
  @Override
  public void inject(EventsSelectDateFragment target, Scope scope) {
    target.bindings = scope.getInstance(EventsSelectDateBindings.class);
  }
}
