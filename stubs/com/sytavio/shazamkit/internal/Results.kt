// Stand-in for ShazamKit's result helpers (the SDK is not served).
package com.sytavio.shazamkit.internal

import com.sytavio.shazamkit.ShazamKitException
import com.sytavio.shazamkit.ShazamKitResult

public inline fun <T> Result<T>.mapToResultWithShazamKitException(
    onError: (Throwable) -> ShazamKitException
): ShazamKitResult<ShazamKitException, T> = fold(
    onSuccess = { ShazamKitResult.Success(it) },
    onFailure = { ShazamKitResult.Failure(onError(it)) }
)
