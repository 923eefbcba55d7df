package io.wondrous.sns.api.tmg.toppicks.response

import ge.b_2

/**
 * Pairs an answer with its question. liked is nullable, so a missing value stays distinct from
 * false.
 */
data class TmgTopPicksAnswer(
    @b_2("questionId")
    val questionId: String,

    @b_2("questionText")
    val questionText: String,

    @b_2("answerId")
    val answerId: String,

    @b_2("answerText")
    val answerText: String,

    @b_2("answerDisplay")
    val answerDisplay: String,

    /**
     * true if user has already responded to this question.
     */
    @b_2("liked")
    val liked: Boolean?
)
