/*
 * Wraps a Kotlin lambda that returns a Publisher as an RxJava Function, passing each value to it.
 */
package com.meetme.utils.rxjava

import org.reactivestreams.Publisher
import io.reactivex.functions.Function

internal class SwitchMapFlowableMapper<T : Any, R>(private val mapper: (T) -> Publisher<out R>) : Function<T, Publisher<out R>> {
    override fun apply(it: T): Publisher<out R> = mapper(it)
}
