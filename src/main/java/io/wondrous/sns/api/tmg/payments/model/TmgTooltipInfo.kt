/*
 * Gson model for tooltip text, whose message may be null.
 */
package io.wondrous.sns.api.tmg.payments.model

import com.google.gson.annotations.SerializedName

data class TmgTooltipInfo(
    @SerializedName("message")
    val message: String?
)
