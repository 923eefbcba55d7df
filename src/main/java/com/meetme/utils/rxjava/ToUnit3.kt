/*
 * Maps any value to Unit as an RxJava Function, ignoring the input.
 */
package com.meetme.utils.rxjava

import io.reactivex.functions.Function

internal object ToUnit3 : Function<Any, Unit> {
    override fun apply(it: Any) = Unit
}
