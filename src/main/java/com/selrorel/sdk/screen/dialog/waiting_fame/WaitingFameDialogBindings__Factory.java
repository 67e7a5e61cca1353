/*
 * Assembles WaitingFameDialogBindings from the dialog fragment, the events store and a UI event
 * transformer. Each is resolved from the passed scope and given to the constructor in that order.
 */
package com.selrorel.sdk.screen.dialog.waiting_fame;

import com.selrorel.sdk.screen.events.EventsStore;

import toothpick.Factory;
import toothpick.Scope;

public final class WaitingFameDialogBindings__Factory implements Factory<WaitingFameDialogBindings> {
  @Override
  public WaitingFameDialogBindings createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    WaitingFameDialogFragment param1 = targetScope.getInstance(WaitingFameDialogFragment.class);
    // The store type comes from the events package, so this dialog works against the same
    // EventsStore type as the events screens rather than a store of its own.
    EventsStore param2 = targetScope.getInstance(EventsStore.class);
    WaitingFameDialogUiEventTransformer param3 = targetScope.getInstance(WaitingFameDialogUiEventTransformer.class);
    return new WaitingFameDialogBindings(param1, param2, param3);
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
