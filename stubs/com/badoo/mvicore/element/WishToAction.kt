// Stands in for MVICore's WishToAction: maps a wish from outside to the feature's internal action.
package com.badoo.mvicore.element

interface WishToAction<Wish, Action> : (Wish) -> Action
