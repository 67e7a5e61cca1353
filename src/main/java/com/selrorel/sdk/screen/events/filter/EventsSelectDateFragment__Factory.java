/*
 * Creates an EventsSelectDateFragment with its no-argument constructor and then fills its injected
 * field from the scope through a member injector. Construction and injection happen in one call,
 * so the fragment that is returned already holds its bindings.
 */
package com.selrorel.sdk.screen.events.filter;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class EventsSelectDateFragment__Factory implements Factory<EventsSelectDateFragment> {
  // One injector per factory instance, reused for every fragment this factory creates.
  private MemberInjector<EventsSelectDateFragment> memberInjector = new EventsSelectDateFragment__MemberInjector();

  @Override
  @SuppressWarnings("unchecked")
  public EventsSelectDateFragment createInstance(Scope scope) {
    final Scope targetScope = getTargetScope(scope);
    EventsSelectDateFragment fragment = new EventsSelectDateFragment();
    // Injection runs only after the constructor returns, so code in the constructor sees the
    // bindings field still unset.
    memberInjector.inject(fragment, targetScope);
    return fragment;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
