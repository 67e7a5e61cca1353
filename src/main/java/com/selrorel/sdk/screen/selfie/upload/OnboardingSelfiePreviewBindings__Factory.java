/*
 * Builds the onboarding selfie preview bindings by looking up four collaborators in a Toothpick
 * scope and passing them to the constructor in a fixed order: the preview fragment, the selfie
 * taker store, the onboarding store and the resource provider. All four lookups use the one scope
 * that getTargetScope returns.
 */
package com.selrorel.sdk.screen.selfie.upload;

import com.selrorel.core.tools.resource.IResourceProvider;
import com.selrorel.sdk.screen.onboarding.OnboardingStore;
import com.selrorel.sdk.screen.selfie.SelfieTakerStore;

import toothpick.Factory;
import toothpick.Scope;

public final class OnboardingSelfiePreviewBindings__Factory implements Factory<OnboardingSelfiePreviewBindings> {
  @Override
  @SuppressWarnings("unchecked")
  public OnboardingSelfiePreviewBindings createInstance(Scope scope) {
    // getTargetScope hands back its argument, so every lookup below resolves in the caller's
    // scope.
    Scope targetScope = getTargetScope(scope);
    // If the scope builds this fragment through its factory instead of returning an existing one,
    // that fragment's member injector asks this scope for another bindings object in turn.
    OnboardingSelfiePreviewFragment view =
        targetScope.getInstance(OnboardingSelfiePreviewFragment.class);
    SelfieTakerStore selfieTakerStore =
        targetScope.getInstance(SelfieTakerStore.class);
    OnboardingStore onboardingStore =
        targetScope.getInstance(OnboardingStore.class);
    IResourceProvider resourceProvider =
        targetScope.getInstance(IResourceProvider.class);
    return new OnboardingSelfiePreviewBindings(
      view,
      selfieTakerStore,
      onboardingStore,
      resourceProvider
    );
  }

  @Override
  @SuppressWarnings("unchecked")
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    // All five flags report false, so the class has no scope, singleton or releasable marking for
    // the library to cache or release its instances by.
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
