/*
 * Lets a component expose the Facebook SDK CallbackManager it holds to other code.
 */
package com.selrorel.core.ui

import com.facebook.CallbackManager

interface IHasFacebookCallbackManager {
    val facebookCallbackManager: CallbackManager
}
