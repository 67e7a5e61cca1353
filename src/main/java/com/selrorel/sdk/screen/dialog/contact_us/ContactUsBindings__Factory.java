/*
 * Builds ContactUsBindings from the contact-us fragment, the application state store and the
 * nested ContactUsUiEventTransformer. Each is fetched from the scope that requested the bindings
 * and passed to the constructor in that order. The binding is unscoped and not a singleton, so
 * each resolution calls the constructor again.
 */
package com.selrorel.sdk.screen.dialog.contact_us;

import com.selrorel.sdk.feature.ApplicationStateStore;

import toothpick.Factory;
import toothpick.Scope;

public final class ContactUsBindings__Factory implements Factory<ContactUsBindings> {
  @Override
  public ContactUsBindings createInstance(Scope scope) {
    final Scope targetScope = getTargetScope(scope);
    // As on the other screens, the scope must supply the existing fragment instance. Otherwise
    // resolving it would loop back through the fragment's member injection.
    final ContactUsFragment targetFragment = targetScope.getInstance(ContactUsFragment.class);
    final ApplicationStateStore applicationStateStore = targetScope.getInstance(ApplicationStateStore.class);
    final ContactUsBindings.ContactUsUiEventTransformer contactUsUiEventTransformer = targetScope.getInstance(ContactUsBindings.ContactUsUiEventTransformer.class);
    return new ContactUsBindings(
      targetFragment, 
      applicationStateStore, 
      contactUsUiEventTransformer
    );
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

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
