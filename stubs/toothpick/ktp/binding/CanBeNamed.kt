// Stands in for toothpick-ktp's binding DSL (CanBeNamed): names a binding, then binds it.
package toothpick.ktp.binding

import kotlin.reflect.KClass
import toothpick.config.Binding

class CanBeNamed<T : Any>(@PublishedApi internal val named: Binding<T>.CanBeNamed) : CanBeBound<T>(named) {

    fun withName(name: String): CanBeBound<T> = CanBeBound(named.withName(name))

    fun withName(annotationClass: KClass<out Annotation>): CanBeBound<T> =
        CanBeBound(named.withName(annotationClass.java))

    inline fun <reified A : Annotation> withName(): CanBeBound<T> = CanBeBound(named.withName(A::class.java))
}
