package io.wondrous.sns.api.tmg.toppicks.request

import ge.b_2

/**
 * Pairs an answerId with a questionId; neither may be null.
 */
data class TmgTopPicksQuestionAnswerPost(
    @b_2("answerId") val answerId: String,
    @b_2("questionId") val questionId: String
)
