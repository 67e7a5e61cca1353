/*
 * Assembles an EventsStore from its actor, bootstrapper, news publisher, three EventsLoadingStore
 * arguments and a navigation dispatcher. Each is resolved from the passed scope and handed to the
 * constructor by position.
 */
package com.selrorel.sdk.screen.events;

import toothpick.Factory;
import toothpick.Scope;

public final class EventsStore__Factory implements Factory<EventsStore> {
  @Override
  public EventsStore createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    EventsStore.ActorImpl param1 = targetScope.getInstance(EventsStore.ActorImpl.class);
    EventsStore.BootstrapperImpl param2 = targetScope.getInstance(EventsStore.BootstrapperImpl.class);
    EventsStore.NewsPublisherImpl param3 = targetScope.getInstance(EventsStore.NewsPublisherImpl.class);
    // These are three separate lookups. EventsLoadingStore's factory builds a new store per call
    // and reports no singleton annotation, so the constructor gets distinct stores unless the
    // scope binds a single instance.
    EventsLoadingStore param4 = targetScope.getInstance(EventsLoadingStore.class);
    EventsLoadingStore param5 = targetScope.getInstance(EventsLoadingStore.class);
    EventsLoadingStore param6 = targetScope.getInstance(EventsLoadingStore.class);
    EventsStore.EventsNavigationDispatcher param7 = targetScope.getInstance(EventsStore.EventsNavigationDispatcher.class);
    return new EventsStore(param1, param2, param3, param4, param5, param6, param7);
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
