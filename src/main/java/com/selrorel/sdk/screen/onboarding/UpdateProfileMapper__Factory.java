/*
 * Supplies UpdateProfileMapper instances through a no-argument constructor, so creating one needs
 * nothing from the scope.
 */
package com.selrorel.sdk.screen.onboarding;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class UpdateProfileMapper__Factory implements Factory<UpdateProfileMapper> {
  @Override
  @SuppressWarnings("unchecked")
  public UpdateProfileMapper createInstance(Scope scope) {
    // Every call builds a new mapper, since no flag below asks for singleton or scope handling.
    return new UpdateProfileMapper(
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
