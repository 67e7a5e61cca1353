/*
 * Creates the replace selfie preview fragment with its no-argument constructor, then fills its
 * injected fields from the scope through the matching member injector. The caller's scope is used
 * as is, and every flag method reports false, so no annotation marks the fragment for caching.
 */
package com.selrorel.sdk.screen.selfie.upload;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ReplaceSelfiePreviewFragment__Factory implements Factory<ReplaceSelfiePreviewFragment> {
  private MemberInjector<ReplaceSelfiePreviewFragment> memberInjector = new ReplaceSelfiePreviewFragment__MemberInjector();

  @Override
  @SuppressWarnings("unchecked")
  public ReplaceSelfiePreviewFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ReplaceSelfiePreviewFragment replaceSelfiePreviewFragment = new ReplaceSelfiePreviewFragment();
    // Fields are injected after construction, so the bindings field is unset while the constructor
    // runs.
    memberInjector.inject(replaceSelfiePreviewFragment, targetScope);
    return replaceSelfiePreviewFragment;
  }

  @Override
  @SuppressWarnings("unchecked")
  public Scope getTargetScope(Scope scope) {
    return scope;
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
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
