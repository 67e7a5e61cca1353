/*
 * Creates an EventsFilteredByDateFragment with its no-argument constructor and completes it
 * through its member injector, which resolves the fragment's bindings from the same scope.
 */
package com.selrorel.sdk.screen.events;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class EventsFilteredByDateFragment__Factory implements Factory<EventsFilteredByDateFragment> {
  /**
   * Held per factory instance and reused for every fragment created; the injector keeps no state
   * of its own.
   */
  private MemberInjector<EventsFilteredByDateFragment> memberInjector = new EventsFilteredByDateFragment__MemberInjector();

  @Override
  public EventsFilteredByDateFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    EventsFilteredByDateFragment eventsFilteredByDateFragment = new EventsFilteredByDateFragment();
    // Skipping this call would return a fragment whose bindings field is never set.
    memberInjector.inject(eventsFilteredByDateFragment, targetScope);
    return eventsFilteredByDateFragment;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
