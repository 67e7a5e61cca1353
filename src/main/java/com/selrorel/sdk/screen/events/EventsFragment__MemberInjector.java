/*
 * Sets EventsFragment.bindings to an EventsBindings obtained from the scope; no other member is
 * injected.
 */
package com.selrorel.sdk.screen.events;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class EventsFragment__MemberInjector implements MemberInjector<EventsFragment> {
  @Override
  public void inject(EventsFragment target, Scope scope) {
    target.bindings = scope.getInstance(EventsBindings.class);
  }
}
