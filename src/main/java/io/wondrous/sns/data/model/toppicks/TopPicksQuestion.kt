/*
 * Groups a question's ID and text with its list of possible answers.
 */
package io.wondrous.sns.data.model.toppicks

data class TopPicksQuestion(
    val questionId: String,
    val questionText: String,
    val answers: List<TopPicksAnswer>
)
