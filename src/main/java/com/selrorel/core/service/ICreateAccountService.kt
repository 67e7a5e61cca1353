/*
 * Contract for binding to and unbinding from an account-creation service through a context.
 */
package com.selrorel.core.service

import android.content.Context
import android.content.Intent

import io.reactivex.Completable

interface ICreateAccountService {

	fun bind(context: Context, intent: Intent): Completable
	fun unbind(context: Context)
}
