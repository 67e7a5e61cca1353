/*
 * Toothpick factory that builds UiEventTransformer through its no-argument constructor.
 * createInstance constructs a new transformer on each call. getTargetScope returns the scope it is
 * given, and every annotation flag reports false.
 */
package com.selrorel.sdk.screen.menu

import toothpick.Factory
import toothpick.Scope

@Suppress("ClassName")
class `MainMenuBindings$UiEventTransformer__Factory` : Factory<MainMenuBindings.UiEventTransformer> {
  override fun createInstance(scope: Scope): MainMenuBindings.UiEventTransformer {
    return MainMenuBindings.UiEventTransformer()
  }

  override fun getTargetScope(scope: Scope): Scope {
    return scope
  }

  override fun hasReleasableAnnotation(): Boolean {
    return false
  }

  override fun hasScopeAnnotation(): Boolean {
    return false
  }

  override fun hasProvidesReleasableAnnotation(): Boolean {
    return false
  }

  override fun hasProvidesSingletonAnnotation(): Boolean {
    return false
  }

  override fun hasSingletonAnnotation(): Boolean {
    return false
  }
}
