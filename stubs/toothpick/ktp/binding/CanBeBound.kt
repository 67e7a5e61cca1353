// Stands in for toothpick-ktp's binding DSL (CanBeBound), forwarding to toothpick-runtime's Binding.
package toothpick.ktp.binding

import javax.inject.Provider
import kotlin.reflect.KClass
import toothpick.config.Binding

/**
 * Each call forwards to the wrapped toothpick-runtime binding, passing Java classes for KClass
 * values and a Provider for toProviderInstance's lambda.
 */
open class CanBeBound<T : Any>(@PublishedApi internal val delegate: Binding<T>.CanBeBound) {

    fun singleton(): Binding<T>.CanBeReleasable = delegate.singleton()

    fun toInstance(instance: T) = delegate.toInstance(instance)

    fun toInstance(instanceProvider: () -> T) = delegate.toInstance(instanceProvider())

    fun toClass(implClass: KClass<out T>): Binding<T>.CanBeSingleton = delegate.to(implClass.java)

    inline fun <reified P : T> toClass(): Binding<T>.CanBeSingleton = delegate.to(P::class.java)

    fun toProvider(providerClass: KClass<out Provider<out T>>): Binding<T>.CanProvideSingletonOrSingleton =
        delegate.toProvider(providerClass.java)

    inline fun <reified P : Provider<out T>> toProvider(): Binding<T>.CanProvideSingletonOrSingleton =
        delegate.toProvider(P::class.java)

    fun toProviderInstance(provider: Provider<out T>): Binding<T>.CanProvideSingleton =
        delegate.toProviderInstance(provider)

    fun toProviderInstance(provider: () -> T): Binding<T>.CanProvideSingleton =
        delegate.toProviderInstance(Provider { provider() })
}
