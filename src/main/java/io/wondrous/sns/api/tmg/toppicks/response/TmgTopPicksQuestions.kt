/*
 * Gson model for a question set: the questions in items, a minimumAnswers count, and an answersMap
 * from String to String.
 */
package io.wondrous.sns.api.tmg.toppicks.response

import com.google.gson.annotations.SerializedName

data class TmgTopPicksQuestions(
    @SerializedName("minimumAnswers")
    val minimumAnswers: Int,

    @SerializedName("items")
    val items: List<TmgTopPicksQuestion>,

    @SerializedName("answersMap")
    val answersMap: Map<String, String>
)
