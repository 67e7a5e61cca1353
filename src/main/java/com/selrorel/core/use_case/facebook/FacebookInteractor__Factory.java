/*
 * Toothpick factory that wraps the application-qualified Context from the caller's scope in a new
 * FacebookInteractor; it runs no member injector and all annotation flags return false.
 */
package com.selrorel.core.use_case.facebook;

import android.content.Context;

import toothpick.Factory;
import toothpick.Scope;

public final class FacebookInteractor__Factory implements Factory<FacebookInteractor> {
  @Override
  public FacebookInteractor createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Resolved from the scope passed to createInstance, since getTargetScope returns it unchanged;
    // a missing qualified binding stops creation here.
    Context context = targetScope.getInstance(Context.class, "com.selrorel.core.di.ForApplication");
    FacebookInteractor FacebookInteractor = new FacebookInteractor(context);
    return FacebookInteractor;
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
  public boolean hasSingletonAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }
}
