package io.wondrous.sns.util.rx

import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Consumer

/**
 * Consumer that passes each item to [onNext] and, if that throws a [RuntimeException],
 * hands the item and the exception to [onDownstreamError] instead of letting it propagate.
 *
 * @param onNext receives each item
 * @param onDownstreamError receives the item and the exception thrown by [onNext]
 */
class ErrorSafeConsumer<T>(
    private val onNext: Consumer<T>,
    private val onDownstreamError: BiConsumer<T, RuntimeException>
) : Consumer<T> {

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
        fun <T> create(onNext: Consumer<T>, onDownstreamError: BiConsumer<T, RuntimeException>): ErrorSafeConsumer<T> {
            return ErrorSafeConsumer(onNext, onDownstreamError)
        }
    }
}
