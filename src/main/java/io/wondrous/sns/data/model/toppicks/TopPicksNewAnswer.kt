/*
 * Names a question and the chosen answer by their IDs only.
 */
package io.wondrous.sns.data.model.toppicks

data class TopPicksNewAnswer(
    val questionId: String,
    val answerId: String
)
