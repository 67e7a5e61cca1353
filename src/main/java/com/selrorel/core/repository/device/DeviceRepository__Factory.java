/*
 * Creates a DeviceRepository for Toothpick; its only dependency, an IDeviceDataStore, comes from
 * the scope passed to createInstance.
 */
package com.selrorel.core.repository.device;

import toothpick.Factory;
import toothpick.Scope;

public final class DeviceRepository__Factory implements Factory<DeviceRepository> {
  @SuppressWarnings("unchecked")
  @Override public DeviceRepository createInstance(Scope scope) {
    // The interface lookup needs an explicit binding in the scope chain, and createInstance builds
    // a new repository on every call.
    com.selrorel.core.repository.device.IDeviceDataStore iDeviceDataStore = getTargetScope(scope).getInstance(com.selrorel.core.repository.device.IDeviceDataStore.class);
    return new DeviceRepository(iDeviceDataStore);
  }

  /**
   * The scope is returned unchanged, so lookups start wherever the request came from.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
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
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
