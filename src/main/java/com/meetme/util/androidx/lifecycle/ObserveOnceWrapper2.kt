package com.meetme.util.androidx.lifecycle

/**
 * Passes each value on to [function].
 */
private class ObserveOnceWrapper2(private val function: (Any) -> Unit) : (Any) -> Unit {
    /**
     * Forwards the value unchanged, with no filtering or thread switch.
     */
    override fun invoke(value: Any) {
        function.invoke(value)
    }
}
