/*
 * RxJava Function that maps any input to Unit, since its empty body returns Unit.
 */
package com.meetme.utils.rxjava

import io.reactivex.functions.Function

internal object ToUnit : Function<Any, Unit> {
    override fun apply(it: Any) {

    }
}
