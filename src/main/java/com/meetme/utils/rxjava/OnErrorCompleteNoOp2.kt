package com.meetme.utils.rxjava

/**
 * An empty function that basically no-ops
 */
internal object OnErrorCompleteNoOp2 : (Throwable) -> Unit {
    /**
     * Each error passed in is dropped without logging or rethrowing.
     */
    override fun invoke(it: Throwable) {
        //Do nothing
    }
}
