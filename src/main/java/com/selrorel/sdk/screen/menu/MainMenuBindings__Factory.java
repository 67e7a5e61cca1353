/*
 * Assembles MainMenuBindings from four scope lookups: the menu fragment, a resource provider, the
 * menu store and the application state store, handed to the constructor in that order. All flag
 * methods answer false, so the bindings carry no singleton, scope or releasable marking.
 */
package com.selrorel.sdk.screen.menu;

import com.selrorel.core.tools.resource.IResourceProvider;
import com.selrorel.sdk.feature.ApplicationStateStore;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class MainMenuBindings__Factory implements Factory<MainMenuBindings> {
  @Override
  @SuppressWarnings("unchecked")
  public MainMenuBindings createInstance(Scope scope) {
    final Scope targetScope = getTargetScope(scope);
    MainMenuFragment fragment = targetScope.getInstance(MainMenuFragment.class);
    IResourceProvider resourceProvider = targetScope.getInstance(IResourceProvider.class);
    // MainMenuStore__Factory can supply the store, so building the bindings may in turn look up
    // the store's actor and navigation dispatcher.
    MainMenuStore store = targetScope.getInstance(MainMenuStore.class);
    ApplicationStateStore applicationStateStore = targetScope.getInstance(ApplicationStateStore.class);
    return new MainMenuBindings(
    fragment,
    resourceProvider,
    store,
    applicationStateStore
    );
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // All four lookups resolve through the caller's own scope.
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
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
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
