/*
 * Tells the Toothpick dependency-injection library how to build the contact-us event transformer
 * and which scope and lifecycle rules apply to it.
 */
package com.selrorel.sdk.screen.dialog.contact_us

import toothpick.Factory
import toothpick.Scope

@Suppress("UNCHECKED_CAST")
/** Factory for [ContactUsBindings.ContactUsUiEventTransformer].  */
class `ContactUsBindings$ContactUsUiEventTransformer__Factory` : Factory<ContactUsBindings.ContactUsUiEventTransformer> {
  /**
   * Returns a new transformer on every call, since nothing here keeps an instance for reuse.
   */
  override fun createInstance(scope: Scope): ContactUsBindings.ContactUsUiEventTransformer {
    return ContactUsBindings.ContactUsUiEventTransformer()
  }

  /**
   * With no scope annotation, the instance belongs to whatever scope asks for it.
   */
  override fun getTargetScope(scope: Scope): Scope {
    return scope
  }

  /**
   * None of the annotation checks report true, so the transformer is neither singleton nor
   * releasable.
   */
  override fun hasReleasableAnnotation(): Boolean {
    return false
  }

  override fun hasScopeAnnotation(): Boolean {
    return false
  }

  override fun hasProvidesSingletonAnnotation(): Boolean {
    return false
  }

  override fun hasSingletonAnnotation(): Boolean {
    return false
  }

  override fun hasProvidesReleasableAnnotation(): Boolean {
    return false
  }
}
