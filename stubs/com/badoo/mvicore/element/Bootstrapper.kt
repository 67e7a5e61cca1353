// Stands in for MVICore's Bootstrapper: the actions a feature runs by itself when it is created.
package com.badoo.mvicore.element

import io.reactivex.Observable

interface Bootstrapper<Action> : () -> Observable<Action>
