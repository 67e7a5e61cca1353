/*
 * Supplies TwitterVideoProcessingInteractor to Toothpick by fetching an AnalyticsHelper from the
 * requesting scope and handing it to the constructor. TwitterInteractor also needs this type as
 * one of its constructor arguments.
 */
package com.selrorel.core.use_case.share.twitter;

import com.selrorel.core.analytics.AnalyticsHelper;

import toothpick.Factory;
import toothpick.Scope;

/** Factory for creating {@link com.selrorel.core.use_case.share.twitter.TwitterVideoProcessingInteractor} instances. */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class TwitterVideoProcessingInteractor__Factory implements Factory<TwitterVideoProcessingInteractor> {
  @Override
  public TwitterVideoProcessingInteractor createInstance(Scope targetScope) {
    Scope scope = getTargetScope(targetScope);
    // The unnamed AnalyticsHelper binding must be reachable from the caller's scope, or resolution
    // fails before the constructor runs.
    com.selrorel.core.analytics.AnalyticsHelper analyticsHelper = (com.selrorel.core.analytics.AnalyticsHelper) scope.getInstance(AnalyticsHelper.class);
    return new TwitterVideoProcessingInteractor(
        analyticsHelper);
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

  @Override
  public boolean hasSingletonAnnotation() {
    // Returning false means no single instance is cached, so each request builds a new interactor.
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
