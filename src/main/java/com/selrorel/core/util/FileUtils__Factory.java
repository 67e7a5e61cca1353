package com.selrorel.core.util;

import android.content.Context;

import toothpick.Factory;
import toothpick.Scope;

/** Factory for creating {@link com.selrorel.core.util.FileUtils} instances. */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class FileUtils__Factory implements Factory<FileUtils> {
  @Override
  public FileUtils createInstance(Scope targetScope) {
    Scope scope = getTargetScope(targetScope);
    // Only the Context bound under the "com.selrorel.core.di.ForApplication" name is accepted, and an
    // unnamed Context binding is not used.
    android.content.Context context =  scope.getInstance(android.content.Context.class, "com.selrorel.core.di.ForApplication");
    // A new FileUtils is built on every call, because none of the flags below are true.
    return new FileUtils(
        context);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    // All flags are false, so instances are never cached in a scope.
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

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
