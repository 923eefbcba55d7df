/*
 * Gson-mapped metadata holding a thumbnail, VIP tier and name, each nullable when absent.
 */
package io.wondrous.sns.api.tmg.economy.model

import com.google.gson.annotations.SerializedName

data class LockedMeta(
    @SerializedName("thumbnail") val thumbnail: String?,
    @SerializedName("vipTier") val vipTier: Int?,
    @SerializedName("name") val name: String?
)
