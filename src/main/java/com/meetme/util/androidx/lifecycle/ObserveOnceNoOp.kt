package com.meetme.util.androidx.lifecycle

/**
 * Function that does nothing.
 */
private object ObserveOnceNoOp : () -> Unit {
    /**
     * Has no effect; calling it any number of times changes nothing.
     */
    override fun invoke() {}
}
