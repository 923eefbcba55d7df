package io.wondrous.sns.api.tmg.toppicks.response

import ge.b_2

/**
 * A question with its selectable answers, each carrying its own answerId.
 */
data class TmgTopPicksQuestion(
        @b_2("questionId")
        val questionId: String,

        @b_2("questionText")
        val questionText: String,
        @b_2("answers")
        val answers: List<TmgTopPicksQuestionAnswer>
)
