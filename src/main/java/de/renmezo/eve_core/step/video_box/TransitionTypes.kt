/*
 * Lists the kinds of transition a video box range can carry.
 */
package de.renmezo.eve_core.step.video_box

enum class TransitionTypes {
    Noop,
    QuestionOnly,
    QuestionAndAnswersLocked,
    QuestionAndAnswersUnlocked,
    Result,
    HideQuestion,
}
