package io.wondrous.sns.api.tmg.toppicks.response

import ge.b_2

/**
 * One selectable answer. answerDisplay is kept separate from answerText.
 */
data class TmgTopPicksQuestionAnswer(
    @b_2("answerId")
    val answerId: String,

    @b_2("answerText")
    val answerText: String,

    @b_2("answerDisplay")
    val answerDisplay: String
)
