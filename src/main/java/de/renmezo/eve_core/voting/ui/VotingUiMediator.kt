/*
 * Turns user actions on voting screens into voting client API calls, each keyed by the client's
 * interaction id and dropped while the client is paused. Most requests route a failed result to
 * handleError, which reports a generic failure to the flow coordinator and logs the response.
 * Comment paging and deletion instead hand the caller's callback straight to the API, so the
 * caller handles their errors. Screen navigation advances the coordinator's selected index and
 * finishes voting once no screen is left.
 */
package de.renmezo.eve_core.voting.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import de.renmezo.eve_core.model.LegalLink
import de.renmezo.eve_core.step.base.DefaultUiInteraction
import de.renmezo.eve_core.tracking.Tracker
import de.renmezo.eve_core.voting.FlowCoordinator
import de.renmezo.eve_core.voting.VotingClient
import timber.log.Timber
import de.renmezo.eve_core.model.ApiResult
import de.renmezo.eve_core.model.CommentReaction
import de.renmezo.eve_core.model.CommentStep
import de.renmezo.eve_core.model.Dimension
import de.renmezo.eve_core.model.FlowStep
import de.renmezo.eve_core.model.Guess
import de.renmezo.eve_core.model.GuessItem
import de.renmezo.eve_core.model.GuessingStep
import de.renmezo.eve_core.model.Vote

class VotingUiMediator(
        val flowCoordinator: FlowCoordinator,
        val votingClient: VotingClient
) : DefaultUiInteraction {

    override fun onVote(currentVoting: FlowStep, dimensions: List<Dimension>) {
        val vote = Vote(dimensions, 1)
        if (!votingClient.paused)
            // The pause check guards only this API call, so the tracking below still runs while
            // the client is paused.
            votingClient.api.vote(votingClient.interactionId.id, currentVoting, vote) { response ->
            if (!response.success) {
                handleError(response)
            }
        }

        // Tracking
        if (dimensions.isNotEmpty()) {
            // Each dimension is named by its label, then its icon, then its id; one with no label
            // but an icon is tracked by its icon.
            val dimension = dimensions.map { it.label ?: (it.icon ?: it.id) }
            Tracker.trackEvent("Interaction Confirm Click", mapOf(
                    "interactionOption" to dimension
            ))
        }
    }

    override fun onGuess(flow: FlowStep, guesses: List<GuessItem>) {
        val guess = Guess(guesses)

        if (!votingClient.paused)
            votingClient.api.guess(votingClient.interactionId.id, flow, guess) { response ->
            if (!response.success) {
                handleError(response)
            }
        }
    }

    override fun onSearch(flow: GuessingStep, query: String) {
        if (!votingClient.paused)
            votingClient.api.search(votingClient.interactionId.id, flow.interactionId, query) { response ->
            if (!response.success) {
                handleError(response)
            }
        }
    }

    override fun onPostCommentReaction(flow: CommentStep, commentId: String, reaction: CommentReaction?) {
        if (!votingClient.paused)
            votingClient.api.postCommentReaction(votingClient.interactionId.id, flow.interactionId, commentId, reaction) { response ->
            if (!response.success) {
                handleError(response)
            }
        }
    }

    override fun loadMoreComments(flow: CommentStep, cursor: String?, callback: (ApiResult) -> Unit) {
        if (!votingClient.paused)
            // While paused the request is never sent, so the callback is never invoked and the
            // caller gets no result.
            votingClient.api.loadMoreComments(votingClient.interactionId.id, flow.interactionId, cursor, callback)
    }

    fun onDeleteComment(flow: CommentStep, commentId: String, callback: (ApiResult) -> Unit) {
        if (!votingClient.paused)
            // As with loadMoreComments, a paused client means the callback never fires.
            votingClient.api.deleteComment(votingClient.interactionId.id, flow.interactionId, commentId, callback)
    }

    /**
     * Tells the server which step the user looks at now.
     */
    fun focus(interactionId: String, groupId: String, stepId: String) {
        if (!votingClient.paused)
            // The API takes the group id before the step's interaction id, so the order differs
            // from this method's parameters.
            votingClient.api.focus(votingClient.interactionId.id, groupId, interactionId, stepId, FocusResultCallback(this))
    }

    fun blur(interactionId: String) {
        if (!votingClient.paused)
            // Counterpart to focus; it only passes the interaction id of the step that was left.
            votingClient.api.blur(votingClient.interactionId.id, interactionId, BlurResultCallback(this))
    }

    /**
     * Opens a raffle's legal link (terms, privacy) in the browser.
     */
    fun openLegalLink(context: Context, legalLink: LegalLink) {
        Tracker.trackEvent("Interaction Legal Link Click", mapOf("legalLink" to legalLink.label))
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the given context is not an
        // Activity.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(legalLink.url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    override fun onChangeCommentCategory(flow: CommentStep, categoryId: String) {
        if (!votingClient.paused)
            votingClient.api.changeCommentCategory(votingClient.interactionId.id, flow.interactionId, categoryId) { response ->
            if (!response.success) {
                handleError(response)
            }
        }
    }

    fun handleError(response: ApiResult) {
        // The user sees the same fixed message for every failure; the response itself only reaches
        // the debug log.
        flowCoordinator.votingFailed("Etwas ist leider schief gegangen.")
        Timber.d("Error occurred! $response")
    }

    /**
     * Try navigating to the next screen.
     * After last screen is shown, avoid navigation
     */
    override fun goToNextScreen() {
        // With 3 screens and selectedIndex 1, 2 < 3, so the index becomes 2 and page 2 is shown.
        // At index 2, 3 < 3 fails, so votingFinished is called and the index stays unchanged.
        if (flowCoordinator.selectedIndex + 1 < flowCoordinator.screenStates.size) {
            ++flowCoordinator.selectedIndex
            flowCoordinator.gotoPage(flowCoordinator.selectedIndex)
        } else {
            flowCoordinator.votingFinished()
            Timber.d("Invalid navigation. Can't go to next screen. Index ${flowCoordinator.selectedIndex}")
        }
    }

}
