/*
 * Gson model for one answer choice, with its id, its text and a separate display string.
 */
package io.wondrous.sns.api.tmg.toppicks.response

import com.google.gson.annotations.SerializedName

data class TmgTopPicksQuestionAnswer(
    @SerializedName("answerId")
    val answerId: String,

    @SerializedName("answerText")
    val answerText: String,

    @SerializedName("answerDisplay")
    val answerDisplay: String
)
