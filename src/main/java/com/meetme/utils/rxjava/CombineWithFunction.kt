/*
 * Adapts a two-argument Kotlin lambda into an RxJava BiFunction by passing both arguments straight
 * to it.
 */
package com.meetme.utils.rxjava

import io.reactivex.functions.BiFunction

internal class CombineWithFunction<T1 : Any, T2 : Any, R : Any>(private val function: (T1, T2) -> R) : BiFunction<T1, T2, R> {
    override fun apply(t1: T1, t2: T2): R = function(t1, t2)
}
