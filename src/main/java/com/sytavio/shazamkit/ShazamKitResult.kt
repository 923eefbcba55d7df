/*
 * Failure holds A, Success holds B; covariance with Nothing lets each fit.
 */
package com.sytavio.shazamkit

public sealed class ShazamKitResult<out A, out B> {

    public data class Failure<out A>(val reason: A) : ShazamKitResult<A, Nothing>()

    public data class Success<out B>(val data: B) : ShazamKitResult<Nothing, B>()
}
