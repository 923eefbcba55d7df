package io.wondrous.sns.api.tmg.toppicks.response

import ge.b_2

/**
 * Wraps the list of answered questions, which is declared non-null.
 */
data class TmgTopPicksAnswers(
    @b_2("answers")
    val answers: List<TmgTopPicksAnswer>
)
