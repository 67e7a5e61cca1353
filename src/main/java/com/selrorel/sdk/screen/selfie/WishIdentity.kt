/*
 * Function object that returns each SelfieTakerStore wish unchanged.
 */
package com.selrorel.sdk.screen.selfie

object WishIdentity : (SelfieTakerStore.Wish) -> SelfieTakerStore.Wish {
    override fun invoke(wish: SelfieTakerStore.Wish): SelfieTakerStore.Wish {
        return wish
    }
}
