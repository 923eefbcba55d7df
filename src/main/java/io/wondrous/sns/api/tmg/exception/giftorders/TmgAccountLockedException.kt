/*
 * Gson-built payload for a 423 response, returned as the error only when type is ACCOUNT_LOCKED;
 * only type and userId can be read from outside.
 */
package io.wondrous.sns.api.tmg.exception.giftorders

import com.google.gson.annotations.SerializedName

data class TmgAccountLockedException(
        @SerializedName("type") val type: TmgAccountLockedType,
        @SerializedName("owner") val userId: String,
        @SerializedName("accountStatus") private val accountStatus: String,
        @SerializedName("accountType") private val accountType: String,
        @SerializedName("currency") private val currency: String
) : Exception() {
}
