/*
 * Builds a ResendOtpBindings from three objects looked up in the caller's scope: the
 * ResendOtpFragment it serves as view, the AuthorizationStore and an IResourceProvider. All five
 * flag methods return false, so the factory marks nothing as scoped, singleton or releasable.
 * getTargetScope hands back the scope it receives unchanged.
 */
package com.selrorel.sdk.screen.authorization.resendotp;

import com.selrorel.core.tools.resource.IResourceProvider;
import com.selrorel.sdk.screen.authorization.AuthorizationStore;

import toothpick.Factory;
import toothpick.Scope;

public final class ResendOtpBindings__Factory implements Factory<ResendOtpBindings> {
  @Override
  public ResendOtpBindings createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The view is taken from the scope rather than created here, so the scope must be able to
    // supply the fragment these bindings drive.
    ResendOtpFragment view = targetScope.getInstance(ResendOtpFragment.class);
    AuthorizationStore store = targetScope.getInstance(AuthorizationStore.class);
    IResourceProvider resourceProvider = targetScope.getInstance(IResourceProvider.class);
    return new ResendOtpBindings(view,store,resourceProvider);
  }

  @Override
  public boolean hasScopeAnnotation() {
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
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
