/*
 * Extensions over Toothpick's Module and Scope that take the bound type T from a reified type
 * parameter, so each binding names only its target: a class, an instance, a provider class or a
 * factory lambda. Lambdas are turned into javax.inject Provider objects before being bound. The
 * singleton variants chain singleton() or providesSingleton() onto the binding. The scope helper
 * opens a named scope and installs modules built against it, and instance reads objects back by
 * type.
 */
package com.selrorel.core.util

import javax.inject.Inject
import javax.inject.Provider
import kotlin.reflect.KClass
import toothpick.Scope
import toothpick.Toothpick
import toothpick.config.Binding
import toothpick.config.Module
import toothpick.ktp.binding.CanBeNamed
import toothpick.ktp.binding.bind

/**
 * Common reified [Binding] factory function
 *
 * This function will create a new [Binding].
 * It will be bound to T.
 */
inline fun <reified T : Any> Module.bindClass(target: KClass<out T>): Binding<T>.CanBeSingleton =
    this.bind<T>().toClass(target)

/**
 * Common reified [Binding] factory function
 *
 * This function will create a new [Binding].
 * It will be bound to T.
 */
inline fun <reified T : Any> Module.bindAsSingleton(target: KClass<out T>): Binding<T>.CanBeReleasable =
    this.bind(T::class).toClass(target).singleton()


/**
 * The factory lambda runs once, immediately, while the module is being built, and its result
 * becomes the bound instance. The binding itself is returned, so it can still be named.
 */
inline fun <reified T : Any> Module.bindInstance(target: () -> T): CanBeNamed<T> =
    this.bind<T>().apply { toInstance(target()) }

/**
 * The lambda only chooses the provider class and runs at binding time. Toothpick then creates the
 * provider from that class.
 */
inline fun <reified T : Any> Module.bindProvider(
    target: () -> KClass<out Provider<T>>
): Binding<T>.CanProvideSingletonOrSingleton =
    this.bind<T>().toProvider(target())

inline fun <reified T : Any> Module.bindProvider(
    target: KClass<out Provider<T>>
): Binding<T>.CanProvideSingletonOrSingleton =
    this.bind<T>().toProvider(target)

inline fun <reified T : Any> Module.bindProviderAsSingleton(
    target: KClass<out Provider<out T>>
): Binding<T>.CanProvideReleasableAndThenOnlySingleton =
    this.bind<T>().toProvider(target).providesSingleton()

inline fun <reified T : Any> Module.bindProviderInstance(target: Provider<T>): Binding<T>.CanProvideSingleton =
    this.bind<T>().toProviderInstance(target)

/**
 * noinline is required because the lambda is kept inside the Provider object rather than inlined
 * at the call site.
 */
inline fun <reified T : Any> Module.bindProviderInstance(noinline target: () -> T): Binding<T>.CanProvideSingleton =
    this.bind<T>().toProviderInstance(target.asProvider())

inline fun <reified T : Any> Module.bindProviderInstanceAsSingleton(noinline target: () -> T):
        Binding<T>.CanProvideReleasable =
    this.bind<T>().toProviderInstance(target.asProvider()).providesSingleton()

inline fun <reified T : Any> Module.bindProviderAsSingleton(noinline target: () -> T):
        Binding<T>.CanProvideReleasable =
    this.bind<T>().toProviderInstance(target).providesSingleton()

/**
 * Only T is reified. A is taken from the lambda's parameter type and is filled through the
 * provider built by asProvider.
 */
inline fun <A : Any, reified T : Any> Module.bindProviderAsSingleton(noinline target: (A) -> T):
        Binding<T>.CanProvideReleasable =
    this.bind<T>().toProviderInstance(target.asProvider()).providesSingleton()

inline fun <F : Any, S : Any, reified T : Any> Module.bindProviderAsSingleton(noinline target: (F, S) -> T):
        Binding<T>.CanProvideReleasable =
    this.bind<T>().toProviderInstance(target.asPairProvider()).providesSingleton()

/**
 * get calls the lambda again on each request, so a binding without a singleton step builds a new
 * object for every lookup.
 */
fun <T> (() -> T).asProvider(): Provider<T> {
    return object : Provider<T> {
        override fun get(): T = invoke()
    }
}

// The argument is injected by Toothpick before the provider is asked for an instance
fun <A : Any, R> ((A) -> R).asProvider(): Provider<R> {
    return object : ArgumentBasedProvider<A, R>(this) {
        @Inject
        override lateinit var argument: A
    }
}

// Both arguments are injected by Toothpick before the provider is asked for an instance
fun <F : Any, S : Any, R> ((F, S) -> R).asPairProvider(): Provider<R> {
    return object : PairBasedProvider<F, S, R>(this) {
        @Inject
        override lateinit var first: F

        @Inject
        override lateinit var second: S
    }
}

/**
 * Because T is reified, its Java class is known at runtime and is used as the lookup key.
 */
inline fun <reified T : Any> Scope.instance(): T {
    return getInstance(T::class.java)
}

/**
 * Each factory receives the already opened scope, so its module can read instances bound by
 * earlier modules. Modules are installed in the order given.
 */
fun scope(
    scopeName: Any,
    vararg bindings: (Scope) -> Module
): Scope {
    val scope = Toothpick.openScope(scopeName)
    bindings.forEach { it.invoke(scope).apply { scope.installModules(this) } }
    return scope
}
