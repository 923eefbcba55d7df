/*
 * Gson model for one answered question, holding both the question's id and text and the chosen
 * answer's id, text and display string.
 */
package io.wondrous.sns.api.tmg.toppicks.response

import com.google.gson.annotations.SerializedName

/**
 * The liked property is nullable, so callers must handle null as well as true and false.
 */
data class TmgTopPicksAnswer(
    @SerializedName("questionId")
    val questionId: String,

    @SerializedName("questionText")
    val questionText: String,

    @SerializedName("answerId")
    val answerId: String,

    @SerializedName("answerText")
    val answerText: String,

    @SerializedName("answerDisplay")
    val answerDisplay: String,

    /**
     * true if user has already responded to this question.
     */
    @SerializedName("liked")
    val liked: Boolean?
)
