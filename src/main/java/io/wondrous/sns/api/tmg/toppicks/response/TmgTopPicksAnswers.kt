/*
 * Gson wrapper that reads the JSON "answers" array into a list of answer models.
 */
package io.wondrous.sns.api.tmg.toppicks.response

import com.google.gson.annotations.SerializedName

data class TmgTopPicksAnswers(
    @SerializedName("answers")
    val answers: List<TmgTopPicksAnswer>
)
