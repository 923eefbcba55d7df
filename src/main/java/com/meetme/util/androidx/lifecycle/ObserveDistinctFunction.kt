package com.meetme.util.androidx.lifecycle

import kotlin.jvm.internal.Ref

/**
 * Function that will call its delegate when the next value does not equal the last value.
 * Since equals is used, the result can be dependent on the implementation specified for Any?#equals.
 */
private class ObserveDistinctFunction(
    private val last: Ref.ObjectRef<Any?>,
    private val observer: (Any?) -> Unit) : (Any?) -> Unit {
    override fun invoke(next: Any?) {
        // Inputs a, a, b, a reach the observer as a, b, a. A leading null is dropped while last
        // still holds null.
        if (last.element != next) {
            last.element = next
            observer(next)
        }
    }
}
