package io.wondrous.sns.data.model

open class LiveDataEvent<out T>(val content: T) {
    var handled = false
        private set // Allow external read but not write

    /**
     * Returns the content on the first call and null on every later call.
     */
    fun getContentIfNotHandled(): T? {
        // Only the first call gets content; content itself stays readable afterwards.
        return if (handled) {
            null
        } else {
            handled = true
            content
        }
    }
}
