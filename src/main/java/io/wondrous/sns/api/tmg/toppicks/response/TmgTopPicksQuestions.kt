package io.wondrous.sns.api.tmg.toppicks.response

import ge.b_2

/**
 * The question items, plus minimumAnswers and a String-to-String answersMap.
 */
data class TmgTopPicksQuestions(
    @b_2("minimumAnswers")
    val minimumAnswers: Int,

    @b_2("items")
    val items: List<TmgTopPicksQuestion>,

    @b_2("answersMap")
    val answersMap: Map<String, String>
)
