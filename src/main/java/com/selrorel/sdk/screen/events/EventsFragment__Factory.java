/*
 * Creates an EventsFragment and injects its fields before returning it, using the passed scope as
 * the target scope.
 */
package com.selrorel.sdk.screen.events;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class EventsFragment__Factory implements Factory<EventsFragment> {
  /**
   * Reused across calls; the injector only reads from the scope it is handed.
   */
  private MemberInjector<EventsFragment> memberInjector = new EventsFragment__MemberInjector();

  @Override
  public EventsFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    EventsFragment eventsFragment = new EventsFragment();
    // The injected bindings are resolved from the same scope, so they receive whatever
    // EventsFragment that scope provides.
    memberInjector.inject(eventsFragment, targetScope);
    return eventsFragment;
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
