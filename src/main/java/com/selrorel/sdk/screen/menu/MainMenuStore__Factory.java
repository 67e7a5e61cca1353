/*
 * Builds a MainMenuStore from two of that store's nested types, an actor implementation and a
 * navigation dispatcher. Both are obtained from the given scope and passed to the constructor in
 * that order.
 */
package com.selrorel.sdk.screen.menu;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class MainMenuStore__Factory implements Factory<MainMenuStore> {
  @Override
  @SuppressWarnings("unchecked")
  public MainMenuStore createInstance(Scope scope) {
    final Scope targetScope = getTargetScope(scope);
    // The concrete nested ActorImpl class is requested rather than an interface, so the scope must
    // resolve that exact class.
    MainMenuStore.ActorImpl actor = targetScope.getInstance(MainMenuStore.ActorImpl.class);
    MainMenuStore.MainMenuNavigationDispatcher mainMenuNavigationDispatcher = targetScope.getInstance(MainMenuStore.MainMenuNavigationDispatcher.class);
    return new MainMenuStore(
    actor,
    mainMenuNavigationDispatcher
    );
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Both lookups use the caller's scope unchanged.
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
