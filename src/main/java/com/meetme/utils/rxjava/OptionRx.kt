/*
 * Keeps only the defined Options from the stream and unwraps their values, dropping the empty
 * ones.
 */
package com.meetme.utils.rxjava

import io.reactivex.Observable
import org.funktionale.option.Option

fun <T> Observable<Option<T>>.filterDefinedOptions() : Observable<T> {
    return this
            .filter { it.isDefined() }
            .map { it.get() }
}
