/*
 * Runtime-retained injection qualifier; SQLiteDatabaseHelper uses it to mark the Context it
 * receives.
 */
package com.selrorel.core.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.TYPE, AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER)
annotation class ForApplication
