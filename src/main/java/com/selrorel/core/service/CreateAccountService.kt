/*
 * A bound service shows a create-account notification while a client is bound and hides it on
 * unbind. bind returns a Completable that starts binding and completes once the system reports the
 * connection. unbind must be called on the same object that called bind, because it releases that
 * object's Connection.
 */
package com.selrorel.core.service

import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Binder
import android.os.IBinder

import com.selrorel.core.di.ComponentManager
import com.selrorel.core.repository.INotificationInteractor

import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

import javax.inject.Inject

import toothpick.Toothpick

class CreateAccountService : Service(), ICreateAccountService {

    @Inject
    lateinit var notificationInteractor: INotificationInteractor

    private val connection = Connection()

    override fun onCreate() {
        // Injection comes first so notificationInteractor is set before any onBind.
        Toothpick.inject(this, ComponentManager.appScope)
        super.onCreate()
    }

    override fun onBind(intent: Intent?): IBinder? {
        notificationInteractor.showCreateAccountNotification()
        // A plain Binder carries no interface; the connection serves only as a signal.
        return Binder()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        notificationInteractor.hideCreateAccountNotification()
        return super.onUnbind(intent)
    }

    override fun bind(context: Context, intent: Intent) =
            Completable.defer {
                context.bindService(intent, connection, BIND_AUTO_CREATE)
                // The inner Completable is subscribed by defer, so subscribing to the
                // outer one waits for the connection.
                Completable.create(connection)
            }


    override fun unbind(context: Context) = context.unbindService(connection)

    private class Connection : ServiceConnection, CompletableOnSubscribe {
        // Each subscribe replaces the stored emitter, so only the latest subscriber completes on
        // connect.
        private var subscriber: CompletableEmitter? = null

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            subscriber?.onComplete()
        }

        // A disconnection signals nothing to the subscriber.
        override fun onServiceDisconnected(name: ComponentName) = Unit

        override fun subscribe(completableEmitter: CompletableEmitter) {
            subscriber = completableEmitter
        }
    }
}
