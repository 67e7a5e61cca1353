/*
 * Builds EventsFilteredByDateBindings from the same six dependency types used for the unfiltered
 * events bindings. The only difference is that it takes an EventsFilteredByDateFragment as the
 * first argument.
 */
package com.selrorel.sdk.screen.events;

import com.selrorel.core.tools.resource.IResourceProvider;
import com.selrorel.sdk.feature.ApplicationStateStore;
import com.selrorel.sdk.screen.events.mapper.EventViewModelMapper;

import toothpick.Factory;
import toothpick.Scope;

public final class EventsFilteredByDateBindings__Factory implements Factory<EventsFilteredByDateBindings> {
  @Override
  public EventsFilteredByDateBindings createInstance(Scope scope) {
    // getTargetScope returns the passed scope unchanged, so every lookup below runs against the
    // caller's scope.
    Scope targetScope = getTargetScope(scope);
    EventsFilteredByDateFragment param1 = targetScope.getInstance(EventsFilteredByDateFragment.class);
    EventsStore param2 = targetScope.getInstance(EventsStore.class);
    IResourceProvider param3 = targetScope.getInstance(IResourceProvider.class);
    EventViewModelMapper param4 = targetScope.getInstance(EventViewModelMapper.class);
    // As an interface, IEventsNewsListener can only be resolved if the scope binds it to an
    // implementation.
    IEventsNewsListener param5 = targetScope.getInstance(IEventsNewsListener.class);
    ApplicationStateStore param6 = targetScope.getInstance(ApplicationStateStore.class);
    // The argument order must track the constructor's parameter order exactly, since Java matches
    // arguments by position.
    return new EventsFilteredByDateBindings(param1, param2, param3, param4, param5, param6);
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
