package io.wondrous.sns.data.rx

import functions.ErrorHandler

/**
 * A transformation applied to a single value of type [T].
 */
interface Patch<T> : ErrorHandler<T?, T?> {

}
