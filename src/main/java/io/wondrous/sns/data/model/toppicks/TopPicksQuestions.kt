/*
 * The question list defaults to empty, and nothing here checks the count of answers against
 * minimumAnswers.
 */
package io.wondrous.sns.data.model.toppicks

data class TopPicksQuestions(
    val minimumAnswers: Int,
    val questions: List<TopPicksQuestion> = emptyList(),
    val selection: Map<String, String>
)
