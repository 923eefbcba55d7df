/*
 * Gift menu tooltip model whose only field, message, is private and nullable.
 */
package io.wondrous.sns.api.tmg.payments.model

import com.google.gson.annotations.SerializedName

data class TmgGiftMenuTooltip(
    @SerializedName("message") private val message: String?
)
