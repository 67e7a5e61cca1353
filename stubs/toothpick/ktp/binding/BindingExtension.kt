// Stands in for toothpick-ktp's top-level binding functions (module, bind, toClass, toInstance).
package toothpick.ktp.binding

import kotlin.reflect.KClass
import toothpick.config.Binding
import toothpick.config.Module

/** Builds a Module and runs the bindings block on it. */
fun module(bindings: Module.() -> Unit): Module = Module().apply(bindings)

inline fun <reified T : Any> Module.bind(): CanBeNamed<T> = CanBeNamed(bind(T::class.java))

fun <T : Any> Module.bind(key: KClass<T>): CanBeNamed<T> = CanBeNamed(bind(key.java))

/** Binds the key to the class P (the same as the member form). */
inline fun <reified P : Any> CanBeBound<in P>.toClass(): Binding<*>.CanBeSingleton = toClass(P::class)

/** Binds the key to the instance the block returns (the same as the member form). */
fun <T : Any> CanBeBound<T>.toInstance(instanceProvider: () -> T) = toInstance(instanceProvider())
