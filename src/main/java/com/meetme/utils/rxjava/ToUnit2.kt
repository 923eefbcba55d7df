/*
 * RxJava Function that discards its input and returns Unit.
 */
package com.meetme.utils.rxjava

import io.reactivex.functions.Function

internal object ToUnit2 : Function<Any, Unit> {
    override fun apply(it: Any) = Unit
}
