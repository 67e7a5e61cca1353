/*
 * Builds an EventsSelectDateBindings by looking up the fragment, the events store and the resource
 * provider in the scope it is handed, then passing them to the constructor in that order. Every
 * annotation flag answers false, so no singleton, scope or releasable marking applies to the
 * result.
 */
package com.selrorel.sdk.screen.events.filter;

import com.selrorel.core.tools.resource.IResourceProvider;
import com.selrorel.sdk.screen.events.EventsStore;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class EventsSelectDateBindings__Factory implements Factory<EventsSelectDateBindings> {
  @Override
  @SuppressWarnings("unchecked")
  public EventsSelectDateBindings createInstance(Scope scope) {
    final Scope targetScope = getTargetScope(scope);
    // The three lookups run in the same order as the constructor arguments, and all go through the
    // one target scope.
    EventsSelectDateFragment fragment = targetScope.getInstance(EventsSelectDateFragment.class);
    EventsStore store = targetScope.getInstance(EventsStore.class);
    IResourceProvider resourceProvider = targetScope.getInstance(IResourceProvider.class);
    return new EventsSelectDateBindings(
    fragment,
    store,
    resourceProvider
    );
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Lookups use the caller's scope unchanged rather than switching to another scope.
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
