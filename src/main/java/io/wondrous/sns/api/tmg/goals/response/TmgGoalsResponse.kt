/*
 * Gson model of a goal returned by the server, exposing the "target" object as goal. Kotlin's
 * default of 0 for amountReached applies only to direct construction.
 */
package io.wondrous.sns.api.tmg.goals.response

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.goals.model.TmgGoalTarget

data class TmgGoalsResponse(
    @SerializedName("id")
    val id: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("target")
    val goal: TmgGoalTarget,
    @SerializedName("amountReached")
    val amountReached: Int = 0
)
