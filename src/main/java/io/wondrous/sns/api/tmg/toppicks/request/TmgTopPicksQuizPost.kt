package io.wondrous.sns.api.tmg.toppicks.request

import ge.b_2

/**
 * Nothing here rejects an empty answers list or repeated questionIds.
 */
data class TmgTopPicksQuizPost(
    @b_2("answers") val answers: List<TmgTopPicksQuestionAnswerPost>
)
