/*
 * Toothpick factory that creates a new FirebasePushNotificationTokenProvider with its no-argument
 * constructor and resolves nothing from the scope. All annotation flags return false, and the
 * target scope is the one passed in.
 */
package com.selrorel.core.tools.notifications;

import toothpick.Factory;
import toothpick.Scope;

public final class FirebasePushNotificationTokenProvider__Factory implements Factory<FirebasePushNotificationTokenProvider> {
  @Override
  public FirebasePushNotificationTokenProvider createInstance(Scope scope) {
    // No member injector is run here, so any fields the provider has are left as its constructor
    // sets them.
    FirebasePushNotificationTokenProvider FirebasePushNotificationTokenProvider = new FirebasePushNotificationTokenProvider();
    return FirebasePushNotificationTokenProvider;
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

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
