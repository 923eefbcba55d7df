/*
 * Declares the JS-backed actions that EveClient implements. Methods with a callback report
 * completion as an ApiResult. resume, suspend, unsubscribe and getResults take no callback.
 * EveClient's overrides use their own parameter names and read arguments by position; for example,
 * it sends the third argument of search as the query.
 */
package de.renmezo.eve_core

import de.renmezo.eve_core.model.ApiResult
import de.renmezo.eve_core.model.CommentReaction
import de.renmezo.eve_core.model.FlowStep
import de.renmezo.eve_core.model.Guess
import de.renmezo.eve_core.model.Vote

interface VotingClientApi {
    fun resume()

    fun suspend()

    fun unsubscribe(interactionId: String)

    /**
     * For vote and guess, EveClient takes the interaction id for the JS call from the FlowStep,
     * not from the first argument.
     */
    fun vote(interactionId: String, flowStep: FlowStep, vote: Vote, callback: (ApiResult) -> Unit)

    fun guess(interactionId: String, flowStep: FlowStep, guess: Guess, callback: (ApiResult) -> Unit)

    fun search(interactionId: String, query: String, cursor: String, callback: (ApiResult) -> Unit)

    fun loadMoreComments(interactionId: String, commentId: String, cursor: String?, callback: (ApiResult) -> Unit)

    fun postCommentReaction(
        interactionId: String,
        commentId: String,
        userId: String,
        reaction: CommentReaction?,
        callback: (ApiResult) -> Unit
    )

    fun postComment(interactionId: String, commentId: String, text: String, authorId: String?, callback: (ApiResult) -> Unit)

    fun focus(interactionId: String, commentId: String, token: String, reason: String, callback: (ApiResult) -> Unit)

    fun blur(interactionId: String, commentId: String, callback: (ApiResult) -> Unit)

    fun onVoteRaffle(interactionId: String, raffleId: String, callback: (ApiResult) -> Unit)

    fun deleteComment(interactionId: String, commentId: String, authorId: String, callback: (ApiResult) -> Unit)

    fun getResults(interactionId: String, themeId: String)

    fun reportComment(interactionId: String, commentId: String, reason: String, callback: (ApiResult) -> Unit)

    fun changeCommentCategory(interactionId: String, commentId: String, category: String, callback: (ApiResult) -> Unit)
}
