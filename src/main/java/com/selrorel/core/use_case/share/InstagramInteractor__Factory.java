/*
 * Builds an InstagramInteractor for Toothpick by taking its one IFileProviderHelper dependency
 * from the requesting scope and passing it to the constructor.
 */
package com.selrorel.core.use_case.share;

import com.selrorel.core.util.IFileProviderHelper;

import toothpick.Factory;
import toothpick.Scope;

/** Factory for creating {@link com.selrorel.core.use_case.share.InstagramInteractor} instances. */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class InstagramInteractor__Factory implements Factory<InstagramInteractor> {
  @Override
  public InstagramInteractor createInstance(Scope targetScope) {
    // getTargetScope returns its argument, so the lookup runs in the scope the caller asked from,
    // and IFileProviderHelper must be bound there or in a parent scope.
    Scope scope = getTargetScope(targetScope);
    com.selrorel.core.util.IFileProviderHelper iFileProviderHelper = (com.selrorel.core.util.IFileProviderHelper) scope.getInstance(IFileProviderHelper.class);
    return new InstagramInteractor(
        iFileProviderHelper);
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

  // Every flag is false, so Toothpick keeps no shared instance and builds a new one for each
  // request.
  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
