/*
 * Builds an EventViewModelMapper from a resource provider and a MediaMapper, both looked up in the
 * given scope and passed to the constructor in that order.
 */
package com.selrorel.sdk.screen.events.mapper;

import com.selrorel.core.tools.resource.IResourceProvider;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class EventViewModelMapper__Factory implements Factory<EventViewModelMapper> {
  @Override
  @SuppressWarnings("unchecked")
  public EventViewModelMapper createInstance(Scope scope) {
    final Scope targetScope = getTargetScope(scope);
    IResourceProvider resourceProvider = targetScope.getInstance(IResourceProvider.class);
    // MediaMapper__Factory can supply this value; it builds a mapper with no dependencies of its
    // own, so the lookup adds nothing further to resolve.
    MediaMapper mediaMapper = targetScope.getInstance(MediaMapper.class);
    return new EventViewModelMapper(
    resourceProvider,
    mediaMapper
    );
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Both lookups use the scope passed in, with no change of scope.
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
