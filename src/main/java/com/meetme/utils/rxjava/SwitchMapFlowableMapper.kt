package com.meetme.utils.rxjava

import cz.a_2
import functions.ErrorHandler

/**
 * Delegates to the lambda; the result is covariant in R.
 */
internal class SwitchMapFlowableMapper<T : Any, R>(private val mapper: (T) -> a_2<out R>) : ErrorHandler<T, a_2<out R>> {
    override fun apply(it: T): a_2<out R> = mapper(it)
}
