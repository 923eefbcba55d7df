/*
 * Models an outcome as either a Success holding a non-null value or a Failure holding a throwable,
 * and each passes both parts on to ResultBase.
 */
package io.wondrous.sns.data.rx

/**
 * Either a successful value or a failure.
 */
sealed class Result<T> private constructor(data: T?, exception: Throwable?) : ResultBase<T>(data, exception) {

    data class Success<T : Any>(val value: T) : Result<T>(value, null)

    data class Failure<T>(val exception: Throwable) : Result<T>(null, exception)

    companion object {

        @JvmStatic
        fun <T : Any> success(data: T): Success<T> = Success(data)

        @JvmStatic
        fun <T> failure(t: Throwable): Failure<T> = Failure(t)

    }

}
