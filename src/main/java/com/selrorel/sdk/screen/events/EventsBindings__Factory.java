/*
 * Wires EventsBindings for the events screen. Six dependencies are each fetched from the scope and
 * passed to the constructor by position: the fragment, events store, resource provider, view-model
 * mapper, news listener and application state store. The factory reports no scope or lifetime
 * annotations, so it resolves in whatever scope the caller supplies.
 */
package com.selrorel.sdk.screen.events;

import com.selrorel.core.tools.resource.IResourceProvider;
import com.selrorel.sdk.feature.ApplicationStateStore;
import com.selrorel.sdk.screen.events.mapper.EventViewModelMapper;

import toothpick.Factory;
import toothpick.Scope;

public final class EventsBindings__Factory implements Factory<EventsBindings> {
  @Override
  public EventsBindings createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    EventsFragment param1 = targetScope.getInstance(EventsFragment.class);
    EventsStore param2 = targetScope.getInstance(EventsStore.class);
    IResourceProvider param3 = targetScope.getInstance(IResourceProvider.class);
    EventViewModelMapper param4 = targetScope.getInstance(EventViewModelMapper.class);
    // IEventsNewsListener is an interface, so the scope must hold a binding for it; Toothpick
    // cannot build an interface on its own.
    IEventsNewsListener param5 = targetScope.getInstance(IEventsNewsListener.class);
    ApplicationStateStore param6 = targetScope.getInstance(ApplicationStateStore.class);
    return new EventsBindings(param1, param2, param3, param4, param5, param6);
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
