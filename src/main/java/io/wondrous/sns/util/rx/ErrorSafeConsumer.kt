package io.wondrous.sns.util.rx

import et.b_2
import et.g_2

/**
 * Consumer that passes each item to [onNext] and, if that throws a [RuntimeException],
 * hands the item and the exception to [onDownstreamError] instead of letting it propagate.
 *
 * @param onNext receives each item
 * @param onDownstreamError receives the item and the exception thrown by [onNext]
 */
class ErrorSafeConsumer<T>(
    private val onNext: g_2<T>,
    private val onDownstreamError: b_2<T, RuntimeException>
) : g_2<T> {

    /**
     * Only RuntimeException is caught; other throwables, and anything thrown by onDownstreamError,
     * still propagate.
     */
    override fun accept(item: T) {
        try {
            onNext.accept(item)
        } catch (throwable: RuntimeException) {
            onDownstreamError.accept(item, throwable)
        }
    }

    companion object {

        /**
         * JvmStatic so Java callers can call create without going through Companion.
         */
        @JvmStatic
        fun <T> create(onNext: g_2<T>, onDownstreamError: b_2<T, RuntimeException>): ErrorSafeConsumer<T> {
            return ErrorSafeConsumer(onNext, onDownstreamError)
        }
    }
}
