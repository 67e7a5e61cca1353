/*
 * Builds an EventsLoadingStore from an actor and a news publisher, both nested types of the store,
 * fetched from the passed scope in that order.
 */
package com.selrorel.sdk.screen.events;

import toothpick.Factory;
import toothpick.Scope;

public final class EventsLoadingStore__Factory implements Factory<EventsLoadingStore> {
  @Override
  public EventsLoadingStore createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    EventsLoadingStore.ActorImpl param1 = targetScope.getInstance(EventsLoadingStore.ActorImpl.class);
    EventsLoadingStore.NewsPublisherImpl param2 = targetScope.getInstance(EventsLoadingStore.NewsPublisherImpl.class);
    // With every annotation flag false, each call of this factory makes a new store. This matters
    // because EventsStore asks for this type several times.
    return new EventsLoadingStore(param1, param2);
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
