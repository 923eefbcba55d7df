package io.wondrous.sns

/**
 * A source whose last failed load can be run again.
 */
interface Retryable {
    fun retry()
}
