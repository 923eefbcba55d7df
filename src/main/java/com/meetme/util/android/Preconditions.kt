package com.meetme.util.android

/**
 * Argument and state checks that fail fast with the caller's message.
 */
object Preconditions {

    @JvmStatic
    fun <T> checkNotNull(value: T?, message: String): T {
        if (value == null) throw NullPointerException(message)
        return value
    }

    @JvmStatic
    fun assertMainThread() {
        check(ThreadUtils.isMainThread()) { "Must be called on the main thread" }
    }
}
