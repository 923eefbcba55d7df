/*
 * Wire value of the type field in a 423 body, matched by its serialized name.
 */
package io.wondrous.sns.api.tmg.exception.giftorders

import com.google.gson.annotations.SerializedName

enum class TmgAccountLockedType {
    @SerializedName("account-locked")
    ACCOUNT_LOCKED,
}
