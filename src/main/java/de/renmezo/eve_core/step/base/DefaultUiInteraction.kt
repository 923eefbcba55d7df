package de.renmezo.eve_core.step.base

import de.renmezo.eve_core.model.ApiResult
import de.renmezo.eve_core.model.CommentReaction
import de.renmezo.eve_core.model.CommentStep
import de.renmezo.eve_core.model.Dimension
import de.renmezo.eve_core.model.FlowStep
import de.renmezo.eve_core.model.GuessItem
import de.renmezo.eve_core.model.GuessingStep

/**
 * What the step screens ask of the voting: send a vote, guess, search or comment action, and move
 * on to the next screen.
 */
interface DefaultUiInteraction {

    fun onVote(currentVoting: FlowStep, dimensions: List<Dimension>)

    fun onGuess(flow: FlowStep, guesses: List<GuessItem>)

    fun onSearch(flow: GuessingStep, query: String)

    fun onPostCommentReaction(flow: CommentStep, commentId: String, reaction: CommentReaction?)

    fun loadMoreComments(flow: CommentStep, cursor: String?, callback: (ApiResult) -> Unit)

    fun onChangeCommentCategory(flow: CommentStep, categoryId: String)

    fun goToNextScreen()
}
