/*
 * Gson-built payload for a 429 response, returned as the error only when type is
 * ACCOUNT_LIMIT_EXCEEDED; the owner, currency and timestamps stay private.
 */
package io.wondrous.sns.api.tmg.exception.giftorders

import com.google.gson.annotations.SerializedName

class TmgLimitExceededException(
        @SerializedName("type") val type: TmgLimitExceededType,
        @SerializedName("owner") private val tmgUserId: String,
        @SerializedName("currency") private val currency: String,
        @SerializedName("requestedAt") private val requestedAt: Long,
        @SerializedName("blockedUntil") private val blockedUntil: Long
) : Exception()
