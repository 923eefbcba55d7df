/*
 * Function object that accepts a Throwable and ignores it, doing nothing.
 */
package com.meetme.utils.rxjava

internal object OnErrorCompleteNoOp : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {}
}
