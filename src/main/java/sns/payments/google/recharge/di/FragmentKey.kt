/*
 * Runtime-retained, documented marker annotation for functions and property accessors; it declares
 * no parameters, so it carries no value.
 */
package sns.payments.google.recharge.di

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented

@MustBeDocumented
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
@Retention(AnnotationRetention.RUNTIME)
internal annotation class FragmentKey
