/*
 * A contest award: a type label paired with an integer value. The empty companion object allows
 * extension functions on the type.
 */
package io.wondrous.sns.api.tmg.contests.model

import com.google.gson.annotations.SerializedName

data class TmgContestAward(
    @SerializedName("type") val type: String,
    @SerializedName("value") val value: Int
) {
    companion object
}
