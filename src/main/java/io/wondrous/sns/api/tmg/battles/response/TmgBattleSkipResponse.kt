/*
 * Reports skip counts from JSON; the key unlimitedSkips fills unlimitedSkipsEnabled, false by
 * default, and unlimitedSkipsReason may be null.
 */
package io.wondrous.sns.api.tmg.battles.response

import com.google.gson.annotations.SerializedName

data class TmgBattleSkipResponse(
    @SerializedName("numSkips")
    val numSkips: Int,
    @SerializedName("maxSkips")
    val maxSkips: Int,
    @SerializedName("unlimitedSkips")
    val unlimitedSkipsEnabled: Boolean = false,
    @SerializedName("unlimitedSkipsReason")
    val unlimitedSkipsReason: String?
)
