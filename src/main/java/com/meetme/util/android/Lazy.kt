package com.meetme.util.android

internal class Lazy<out T>(// Initial value of property is EMPTY object
        private var value: Any? = EMPTY
) {

    /** Drops the value held, so the next read resolves it again. */
    fun reset() {
        value = EMPTY
    }

    /**
     * Means no value yet, which keeps it distinct from a stored null.
     */
    object EMPTY
}
