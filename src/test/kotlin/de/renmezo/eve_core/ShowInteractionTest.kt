/*
 * Calls the comment part of the interactions SDK's API against an InteractionServer, without any
 * UI. setUp starts a server per test with one show and points DesignSystem.BASE_URL at it, and
 * tearDown resets the global EveClient before closing the server. connect must run first: it sets
 * the client up for a user and looks up the show's VotingClient. After that, call turns each
 * callback-style API method into a blocking result, and next blocks until the client's
 * interactionsRelay emits flows that pass a predicate. Both wait at most 20 seconds.
 */
package de.renmezo.eve_core

import androidx.test.core.app.ApplicationProvider
import de.renmezo.eve_core.model.ApiResult
import de.renmezo.eve_core.model.CommentStep
import de.renmezo.eve_core.model.InteractionFlow
import de.renmezo.eve_core.model.InteractionId
import de.renmezo.eve_core.model.ThemeId
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.voting.VotingClient
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.interactions.InteractionServer

/**
 * The comment rules of the interactions SDK's API as the client calls them (an empty comment is
 * refused with its error code; posting, paging, reacting, sorting, reporting and deleting act on the
 * server). The jobs themselves run from the launcher in VotingDialogTest.kt.
 */
@RunWith(RobolectricTestRunner::class)
class ShowInteractionTest {

    /**
     * A new server per test, created in setUp and closed in tearDown.
     */
    private lateinit var server: InteractionServer

    @Before
    fun setUp() {
        server = InteractionServer()
        server.putShow(CONTEXT, SHOW)
        // BASE_URL is a global on DesignSystem, so every test points it at its own server's design
        // tokens.
        DesignSystem.BASE_URL = server.designTokensUrl
    }

    @After
    fun tearDown() {
        // EveClient keeps its setup between tests, so it is reset before the server it was set up
        // against is closed.
        EveClient.reset()
        server.close()
    }

    /**
     * The steps run in order: setup with the server's config URL waits for a successful
     * EveSetupResult, and only then does findVoting look up CONTEXT with the default theme. The
     * cast to Success turns any other result into a ClassCastException, which fails the test.
     */
    private fun connect(user: String): VotingClient {
        val setup = CompletableFuture<EveSetupResult>()
        EveClient.setup(ApplicationProvider.getApplicationContext(), user, server.configUrl, "playback", { setup.complete(it) })
        assertTrue(setup.get(20, TimeUnit.SECONDS).success)
        val found = CompletableFuture<VotingClientResult>()
        EveClient.findVoting(InteractionId(CONTEXT), ThemeId.DEFAULT) { found.complete(it) }
        return (found.get(20, TimeUnit.SECONDS) as VotingClientResult.Success).client
    }

    /**
     * Blocks on the relay for the first list of flows that passes test. If none arrives within 20
     * seconds, the timeout raises an error.
     */
    private fun VotingClient.next(test: (List<InteractionFlow>) -> Boolean): List<InteractionFlow> =
        interactionsRelay.filter(test).timeout(20, TimeUnit.SECONDS).blockingFirst()

    /**
     * block receives a callback that completes the future, and get waits up to 20 seconds, so an
     * API call that never answers ends in a TimeoutException.
     */
    private fun call(block: ((ApiResult) -> Unit) -> Unit): ApiResult =
        CompletableFuture<ApiResult>().also { f -> block { f.complete(it) } }.get(20, TimeUnit.SECONDS)

    @Test
    fun commentsArePostedReactedReportedSortedPagedAndDeleted() {
        val client = connect("viewer-1")
        val api = client.api
        // single() requires exactly one flow and exactly one CommentStep, which the SHOW fixture
        // below provides.
        val commentStep = { flows: List<InteractionFlow> -> flows.single().steps.filterIsInstance<CommentStep>().single() }

        // A message of only spaces is refused with the server's ERROR_REQUIRED_PROPERTY code.
        val refused = call { api.postComment(CONTEXT, "c1", "   ", null, it) }
        assertFalse(refused.success)
        assertEquals(InteractionServer.ERROR_REQUIRED_PROPERTY, refused.code)

        // With a page size of 2, the three posts span two pages. The first page holds the newest
        // two, "third" then "second", and the active category reports hasMoreComments.
        server.pageSize = 2
        listOf("first", "second", "third").forEach { assertTrue(call { cb -> api.postComment(CONTEXT, "c1", it, null, cb) }.success) }
        var comments = commentStep(client.next { commentStep(it).categories.first { c -> c.isActive }.hasMoreComments }).comments
        assertEquals(listOf("third", "second"), comments.map { it.message })

        // The id of the last shown comment ("second") is the point from which the next page is
        // loaded. The wait then expects all three comments.
        assertTrue(call { api.loadMoreComments(CONTEXT, "c1", comments.last().id, it) }.success)
        comments = commentStep(client.next { commentStep(it).comments.size == 3 }).comments

        val first = comments.first { it.message == "first" }
        assertTrue(call { api.postCommentReaction(CONTEXT, "c1", first.id, de.renmezo.eve_core.model.CommentReaction.Likes, it) }.success)
        // After "first" gets a like, switching to the "top" category moves it to the front, and it
        // carries the Likes reaction.
        assertTrue(call { api.changeCommentCategory(CONTEXT, "c1", "top", it) }.success)
        comments = commentStep(client.next { commentStep(it).categories.first { c -> c.isActive }.id == "top" }).comments
        assertEquals("first", comments.first().message)
        assertEquals(de.renmezo.eve_core.model.CommentReaction.Likes, comments.first().reaction)

        assertTrue(call { api.reportComment(CONTEXT, "c1", first.id, it) }.success)
        assertEquals(1, server.reportCount("first"))
        assertTrue(call { api.deleteComment(CONTEXT, "c1", first.id, it) }.success)
        // The server lists comments oldest first, unlike the client's newest-first list, and
        // "first" is gone after the delete.
        assertEquals(listOf("second", "third"), server.commentMessages("c1"))
    }

    companion object {
        const val CONTEXT = "show-1"
        val SHOW = """
            [{"id": "g1", "tvShowId": "show-1",
              "teaser": {"type": "boxes", "label": "Best colour?", "copy": "Vote now", "exposeData": [{"id": "live", "label": "LIVE", "icon": "live"}]},
              "tags": [{"id": "jm_app_home"}],
              "steps": [
                {"id": "s1", "type": "boxes", "interactionId": "q1", "title": "Best colour?",
                 "allowedVotes": {"min": 1, "max": 1},
                 "dimensions": [{"id": "red", "label": "Red"}, {"id": "blue", "label": "Blue"}]},
                {"id": "s2", "type": "comments", "interactionId": "c1", "title": "Comments", "maxLength": 200,
                 "allowReplies": true, "comments": [], "categories": []}
              ]}]
        """.trimIndent()
    }
}
