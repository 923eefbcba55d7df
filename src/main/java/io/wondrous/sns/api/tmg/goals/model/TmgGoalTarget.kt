/*
 * Gson model for a goal target: a type string paired with an integer amount.
 */
package io.wondrous.sns.api.tmg.goals.model

import com.google.gson.annotations.SerializedName

data class TmgGoalTarget(
    @SerializedName("type")
    val type: String,
    @SerializedName("amount")
    val amount: Int
)
