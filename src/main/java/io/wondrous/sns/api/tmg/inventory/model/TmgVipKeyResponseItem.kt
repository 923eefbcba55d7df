/*
 * Gson model of a VIP key. JSON "key" maps to productSku, and "expiresAt" to a nullable
 * expiresMillis.
 */
package io.wondrous.sns.api.tmg.inventory.model

import com.google.gson.annotations.SerializedName

data class TmgVipKeyResponseItem(
    @SerializedName(value = "key") val productSku: String,
    @SerializedName(value = "expiresAt") val expiresMillis: Long?
)
