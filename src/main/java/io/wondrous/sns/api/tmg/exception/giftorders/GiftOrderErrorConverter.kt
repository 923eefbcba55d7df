/*
 * Maps an HTTP status and its raw error body, handed down by TmgErrorConverter.convertThrowable,
 * to a typed exception for gift-order calls. Statuses 402 and 503 map straight to fixed
 * exceptions. Statuses 400, 404, 429 and 423 parse the body with the shared Gson into a payload
 * class and keep it only if its type field holds the one expected constant. A null result lets
 * convertThrowable fall back to the original HttpException.
 */
package io.wondrous.sns.api.tmg.exception.giftorders

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import io.wondrous.sns.api.tmg.exception.TmgGuidelineViolationException
import io.wondrous.sns.api.tmg.exception.TmgViolationType

open class GiftOrderErrorConverter(gson: Gson) : TmgErrorConverter(gson) {

    override fun mapException(code: Int, bodyAsString: String?): Exception? {
        val accountLockedException = when (code) {
            402 -> TmgInsufficientBalanceException()
            // For 400, a product-inactive gift payload is tried first, and then the same body is
            // parsed again as a guideline violation, so one body is checked against two shapes and
            // null results if neither matches.
            400 -> {
                bodyAsString?.let {
                    (try {
                        // If the JSON is malformed this yields null instead of throwing, so takeIf
                        // sees null, the check fails, and the next option or null follows.
                        gson.fromJson(it, TmgInvalidGiftException::class.java)
                    } catch (e: JsonSyntaxException) {
                        null
                    })
                        .takeIf { payload ->
                            payload?.reason == TmgInvalidGiftReason.PRODUCT_INACTIVE
                        }
                        ?: (try {
                            gson.fromJson(it, TmgGuidelineViolationException::class.java)
                        } catch (e: JsonSyntaxException) {
                            null
                        })
                            .takeIf { payload ->
                                payload?.type == TmgViolationType.GUIDELINE_VIOLATION
                            }
                }
            }
            // For 404, only product-not-found is accepted, so a product-inactive body on this
            // status gives null.
            404 -> {
                bodyAsString?.let {
                    (try {
                        gson.fromJson(it, TmgInvalidGiftException::class.java)
                    } catch (e: JsonSyntaxException) {
                        null
                    })
                        .takeIf { payload ->
                            payload?.reason == TmgInvalidGiftReason.PRODUCT_NOT_FOUND
                        }
                }
            }
            // For 429, only an account-limit-exceeded payload is kept as the error.
            429 -> {
                bodyAsString?.let {
                    (try {
                        gson.fromJson(it, TmgLimitExceededException::class.java)
                    } catch (e: JsonSyntaxException) {
                        null
                    })
                        .takeIf { payload ->
                            payload?.type == TmgLimitExceededType.ACCOUNT_LIMIT_EXCEEDED
                        }
                }
            }
            // For 503 the error is fixed and does not depend on the body, so a null body still
            // maps here.
            503 -> TmgServiceUnavailableException()
            // For 423, only an account-locked payload is kept; a null body gives null.
            423 -> {
                bodyAsString?.let {
                    (try {
                        gson.fromJson(it, TmgAccountLockedException::class.java)
                    } catch (e: JsonSyntaxException) {
                        null
                    })
                        .takeIf { payload ->
                            payload?.type == TmgAccountLockedType.ACCOUNT_LOCKED
                        }
                }
            }
            else -> {
                // Any unlisted status, for example 500, gives null, so the original HttpException
                // is kept.
                null
            }
        }
        // This holds the result of whichever branch ran, not only the 423 case.
        return accountLockedException
    }
}
