/*
 * Creates a WaitingFameDialogFragment through its no-argument constructor and completes it with
 * the member injector before returning it.
 */
package com.selrorel.sdk.screen.dialog.waiting_fame;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class WaitingFameDialogFragment__Factory implements Factory<WaitingFameDialogFragment> {
  /**
   * The injector keeps no state, is created once with the factory, and is reused for every
   * fragment it builds.
   */
  private MemberInjector<WaitingFameDialogFragment> memberInjector = new WaitingFameDialogFragment__MemberInjector();

  @Override
  public WaitingFameDialogFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    WaitingFameDialogFragment waitingFameDialogFragment = new WaitingFameDialogFragment();
    // Field injection has to happen here, after construction and before return, because the
    // fragment's bindings are not passed through its constructor.
    memberInjector.inject(waitingFameDialogFragment, targetScope);
    return waitingFameDialogFragment;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasScopeAnnotation() {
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
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
