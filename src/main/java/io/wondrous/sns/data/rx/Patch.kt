package io.wondrous.sns.data.rx

import io.reactivex.functions.Function

/**
 * A transformation applied to a single value of type [T].
 */
interface Patch<T> : Function<T?, T?> {

}
