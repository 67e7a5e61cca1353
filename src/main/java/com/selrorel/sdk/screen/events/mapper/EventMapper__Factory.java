/*
 * Supplies EventMapper instances through a no-argument constructor, so the scope passed in is
 * never read for dependencies.
 */
package com.selrorel.sdk.screen.events.mapper;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class EventMapper__Factory implements Factory<EventMapper> {
  @Override
  @SuppressWarnings("unchecked")
  public EventMapper createInstance(Scope scope) {
    // Each call returns a new mapper, and with every flag false nothing marks it as a singleton.
    return new EventMapper(
    );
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
