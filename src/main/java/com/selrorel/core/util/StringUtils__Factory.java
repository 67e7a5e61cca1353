/*
 * Builds StringUtils for Toothpick from the application-named Context, which is the only
 * dependency it resolves.
 */
package com.selrorel.core.util;

import android.content.Context;

import toothpick.Factory;
import toothpick.Scope;

/** Factory for creating {@link com.selrorel.core.util.StringUtils} instances. */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class StringUtils__Factory implements Factory<StringUtils> {
  // Because getTargetScope below returns its argument, the Context comes from whatever scope the
  // request was made in.
  @Override
  public StringUtils createInstance(Scope targetScope) {
    Scope scope = getTargetScope(targetScope);
    // StringUtils receives the Context bound under the "com.selrorel.core.di.ForApplication" name in
    // the caller's scope.
    android.content.Context context =  scope.getInstance(android.content.Context.class, "com.selrorel.core.di.ForApplication");
    return new StringUtils(
        context);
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  // All five flags report false, so Toothpick keeps no shared StringUtils and constructs a new one
  // each time.
  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
