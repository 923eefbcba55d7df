package io.wondrous.sns

/**
 * Holds loaded data between loads: what was put, and whether the end was reached.
 */
interface Cache<T> {
    fun isEndReached(): Boolean

    fun get(): T

    fun put(t: T?)

    fun clear()
}
