/*
 * Supplies MediaMapper instances through a no-argument constructor; the scope argument is not used
 * to resolve anything.
 */
package com.selrorel.sdk.screen.events.mapper;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class MediaMapper__Factory implements Factory<MediaMapper> {
  @Override
  @SuppressWarnings("unchecked")
  public MediaMapper createInstance(Scope scope) {
    // A fresh mapper per call, since every flag below answers false and none asks for singleton
    // handling.
    return new MediaMapper(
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
