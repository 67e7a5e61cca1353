/*
 * Creates ConsentFormBindings by resolving the consent form fragment, the consent form store, the
 * shared onboarding store and a resource provider from the given scope, then passing them to the
 * constructor in that order. All five annotation flags return false, so Toothpick treats the
 * binding as unscoped and keeps no instance.
 */
package com.selrorel.sdk.screen.onboarding.consentform;

import com.selrorel.core.tools.resource.IResourceProvider;
import com.selrorel.sdk.screen.onboarding.OnboardingStore;

import toothpick.Factory;
import toothpick.Scope;

public final class ConsentFormBindings__Factory implements Factory<ConsentFormBindings> {

  @Override
  public ConsentFormBindings createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // If any lookup throws, the exception leaves createInstance before the constructor runs and no
    // bindings object is made.
    ConsentFormFragment consentFormFragment = targetScope.getInstance(ConsentFormFragment.class);
    ConsentFormStore consentFormStore = targetScope.getInstance(ConsentFormStore.class);
    OnboardingStore onboardingStore = targetScope.getInstance(OnboardingStore.class);
    IResourceProvider resourceProvider = targetScope.getInstance(IResourceProvider.class);
    return new ConsentFormBindings(consentFormFragment, consentFormStore, onboardingStore,
        resourceProvider);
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
  public boolean hasScopeAnnotation() {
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
}
