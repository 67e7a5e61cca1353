/*
 * Fills WelcomeFragment's bindings field with the WelcomeBindings from the given scope when
 * Toothpick injects the fragment's members.
 */
package com.selrorel.sdk.screen.welcome

import toothpick.MemberInjector
import toothpick.Scope

class WelcomeFragment__MemberInjector : MemberInjector<WelcomeFragment> {
    override fun inject(target: WelcomeFragment, scope: Scope) {
        target.bindings = scope.getInstance(WelcomeBindings::class.java)
    }
}
