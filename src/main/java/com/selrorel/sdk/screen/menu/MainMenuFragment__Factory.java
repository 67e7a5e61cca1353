/*
 * Creates a MainMenuFragment with its no-argument constructor, then sets its bindings field from
 * the scope through a member injector before returning it. The caller therefore receives a
 * fragment whose bindings are already in place.
 */
package com.selrorel.sdk.screen.menu;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class MainMenuFragment__Factory implements Factory<MainMenuFragment> {
  // One injector per factory instance, shared by every fragment this factory creates.
  private MemberInjector<MainMenuFragment> memberInjector = new MainMenuFragment__MemberInjector();

  @Override
  @SuppressWarnings("unchecked")
  public MainMenuFragment createInstance(Scope scope) {
    final Scope targetScope = getTargetScope(scope);
    MainMenuFragment fragment = new MainMenuFragment();
    // Injection runs after construction, so the fragment's constructor cannot rely on the bindings
    // field.
    memberInjector.inject(fragment, targetScope);
    return fragment;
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
