/*
 * Supplies Rx schedulers by role, leaving each implementation to choose the scheduler behind every
 * role.
 */
package com.selrorel.core.tools.rx

import io.reactivex.Scheduler

interface IRxSchedulersProvider {

    fun androidThread(): Scheduler

    fun io(): Scheduler

    fun compute(): Scheduler

    fun internet(): Scheduler
    
    fun runOnBackground(): Scheduler
}
