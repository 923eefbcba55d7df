/*
 * The single accepted value of the type field in a 429 body.
 */
package io.wondrous.sns.api.tmg.exception.giftorders

import com.google.gson.annotations.SerializedName

enum class TmgLimitExceededType {
    @SerializedName("account-limit-exceeded")
    ACCOUNT_LIMIT_EXCEEDED
}
