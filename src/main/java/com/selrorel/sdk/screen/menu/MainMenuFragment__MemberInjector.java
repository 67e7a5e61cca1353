/*
 * Sets the fragment's bindings field to the scope's MainMenuBindings, replacing any value it held.
 */
package com.selrorel.sdk.screen.menu;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class MainMenuFragment__MemberInjector implements MemberInjector<MainMenuFragment> {
  @Override
  public void inject(MainMenuFragment target, Scope scope) {
    target.bindings = scope.getInstance(MainMenuBindings.class);
  }
}
