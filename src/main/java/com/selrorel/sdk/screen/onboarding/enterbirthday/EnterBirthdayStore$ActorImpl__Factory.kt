/*
 * Builds EnterBirthdayStore.ActorImpl for Toothpick by resolving a UserRepository from the given
 * scope and passing it to the constructor. Every annotation flag returns false, so nothing is
 * cached and each createInstance call returns a new actor.
 */
package com.selrorel.sdk.screen.onboarding.enterbirthday

import com.selrorel.core.repository.user.UserRepository
import toothpick.Factory
import toothpick.Scope

class `EnterBirthdayStore$ActorImpl__Factory` : Factory<EnterBirthdayStore.ActorImpl> {
  override fun createInstance(scope: Scope): EnterBirthdayStore.ActorImpl {
    val targetScope = getTargetScope(scope)
    val param1 = targetScope.getInstance(UserRepository::class.java)

    return EnterBirthdayStore.ActorImpl(param1  )
  }

  override fun hasScopeAnnotation(): Boolean {
    return false
  }

  override fun hasProvidesSingletonAnnotation(): Boolean {
    return false
  }

  /**
   * Returns the caller's scope unchanged, so the dependency is looked up where the request was
   * made.
   */
  override fun getTargetScope(scope: Scope): Scope {
      return scope
  }

  override fun hasProvidesReleasableAnnotation(): Boolean {
    return false
  }

  override fun hasSingletonAnnotation(): Boolean {
    return false
  }

  override fun hasReleasableAnnotation(): Boolean {
    return false
  }
}
