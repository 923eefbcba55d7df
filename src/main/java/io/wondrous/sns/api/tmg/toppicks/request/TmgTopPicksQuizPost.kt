/*
 * Gson request body that sends question-answer pairs under the "answers" key.
 */
package io.wondrous.sns.api.tmg.toppicks.request

import com.google.gson.annotations.SerializedName

data class TmgTopPicksQuizPost(
    @SerializedName("answers") val answers: List<TmgTopPicksQuestionAnswerPost>
)
