/*
 * Gson model of profile counters: lifetime and weekly diamonds as Long, follower total as Int,
 * each defaulting to zero.
 */
package io.wondrous.sns.api.tmg.profile.model

import com.google.gson.annotations.SerializedName

data class TmgCounters(
    @SerializedName("lifeTimeDiamonds")
    val lifeTimeDiamonds: Long = 0,
    @SerializedName("weekDiamonds")
    val weekDiamonds: Long = 0,
    @SerializedName("totalFollowers")
    val totalFollowers: Int = 0
)
