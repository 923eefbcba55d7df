package com.meetme.util.android

internal class Lazy<out T>(// Initial value of property is EMPTY object
        private var value: Any? = EMPTY
) {

    /**
     * Means no value yet, which keeps it distinct from a stored null.
     */
    object EMPTY
}
