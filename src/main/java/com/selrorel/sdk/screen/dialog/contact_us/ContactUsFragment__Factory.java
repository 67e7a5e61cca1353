/*
 * Constructs a ContactUsFragment, injects its bindings through the member injector using the
 * requesting scope, then returns it. None of the annotation flags is set, so Toothpick neither
 * scopes nor caches the fragment.
 */
package com.selrorel.sdk.screen.dialog.contact_us;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ContactUsFragment__Factory implements Factory<ContactUsFragment> {
  private MemberInjector<ContactUsFragment> memberInjector = new ContactUsFragment__MemberInjector();

  @Override
  public ContactUsFragment createInstance(Scope scope) {
    final Scope targetScope = getTargetScope(scope);
    final ContactUsFragment contactUsFragment = new ContactUsFragment();

    memberInjector.inject(contactUsFragment, targetScope);

    return contactUsFragment;
  }

  @Override
  public boolean hasScopeAnnotation() {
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  /**
   * Returning the incoming scope means dependencies are resolved in the scope that made the
   * request, not in a parent or root scope.
   */
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
