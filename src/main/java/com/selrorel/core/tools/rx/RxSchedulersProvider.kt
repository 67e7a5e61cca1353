/*
 * Maps scheduler roles to RxJava schedulers: internet and io share the io pool, while
 * runOnBackground uses Schedulers.newThread, which starts a new thread for each worker.
 */
package com.selrorel.core.tools.rx

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class RxSchedulersProvider @Inject constructor() : IRxSchedulersProvider {

    override fun androidThread(): Scheduler = AndroidSchedulers.mainThread()

    override fun io(): Scheduler = Schedulers.io()

    override fun compute(): Scheduler = Schedulers.computation()

    override fun internet(): Scheduler = Schedulers.io()

    override fun runOnBackground(): Scheduler = Schedulers.newThread()
}
