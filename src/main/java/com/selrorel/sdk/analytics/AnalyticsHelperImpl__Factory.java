/*
 * A Toothpick factory that builds AnalyticsHelperImpl from the application Context. The Context is
 * resolved from the scope passed in, since getTargetScope returns that scope unchanged.
 */
package com.selrorel.sdk.analytics;

import android.content.Context;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class AnalyticsHelperImpl__Factory implements Factory<AnalyticsHelperImpl> {
  @Override public AnalyticsHelperImpl createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Looks up the Context bound under the name "com.selrorel.core.di.ForApplication", not an
    // unnamed Context binding.
    Context context = targetScope.getInstance(Context.class, "com.selrorel.core.di.ForApplication");
    return new AnalyticsHelperImpl(context);
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
