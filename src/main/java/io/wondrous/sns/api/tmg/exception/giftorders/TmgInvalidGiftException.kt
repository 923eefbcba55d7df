/*
 * Payload for 400 and 404 gift errors, with reason read from the JSON type field.
 */
package io.wondrous.sns.api.tmg.exception.giftorders

import com.google.gson.annotations.SerializedName

class TmgInvalidGiftException(
        @SerializedName("type") val reason: TmgInvalidGiftReason
) : Exception() {
}
