package de.renmezo.eve_core

import androidx.test.core.app.ApplicationProvider
import de.renmezo.eve_core.model.ApiResult
import de.renmezo.eve_core.model.CommentStep
import de.renmezo.eve_core.model.InteractionFlow
import de.renmezo.eve_core.model.InteractionId
import de.renmezo.eve_core.model.SurveyVotingStep
import de.renmezo.eve_core.model.ThemeId
import de.renmezo.eve_core.model.VotingType
import de.renmezo.eve_core.step.base.ScreenState
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.voting.FlowCoordinator
import de.renmezo.eve_core.voting.VotingClient
import de.renmezo.eve_core.voting.ui.VotingUiMediator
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

@RunWith(RobolectricTestRunner::class)
class ShowInteractionTest {

    private lateinit var server: InteractionServer

    @Before
    fun setUp() {
        server = InteractionServer()
        server.putShow(CONTEXT, SHOW)
        DesignSystem.BASE_URL = server.designTokensUrl
    }

    @After
    fun tearDown() {
        EveClient.reset()
        server.close()
    }

    private fun connect(user: String): VotingClient {
        val setup = CompletableFuture<EveSetupResult>()
        EveClient.setup(ApplicationProvider.getApplicationContext(), user, server.configUrl, "playback", { setup.complete(it) })
        assertTrue(setup.get(20, TimeUnit.SECONDS).success)
        val found = CompletableFuture<VotingClientResult>()
        EveClient.findVoting(InteractionId(CONTEXT), ThemeId.DEFAULT) { found.complete(it) }
        return (found.get(20, TimeUnit.SECONDS) as VotingClientResult.Success).client
    }

    private fun VotingClient.next(test: (List<InteractionFlow>) -> Boolean): List<InteractionFlow> =
        interactionsRelay.filter(test).timeout(20, TimeUnit.SECONDS).blockingFirst()

    private fun call(block: ((ApiResult) -> Unit) -> Unit): ApiResult =
        CompletableFuture<ApiResult>().also { f -> block { f.complete(it) } }.get(20, TimeUnit.SECONDS)

    @Test
    fun voteWalksTheStepsAndReachesTheServer() {
        val client = connect("viewer-1")
        val teaser = VotingClient.toTeasers(client.interactions).single()
        assertEquals(VotingType.Survey, teaser.votingType)
        assertEquals(false, teaser.userVote?.hasVoted)

        val pages = ArrayList<Int>()
        var finished = false
        val coordinator = FlowCoordinator({ pages.add(it) }, {}, { finished = true }, {})
        val screens = coordinator.buildScreens(client.interactions.single())
        assertTrue(screens[0] is ScreenState.PrepareState)
        val voting = screens[1] as ScreenState.VotingScreenState
        val mediator = VotingUiMediator(coordinator, client)

        mediator.goToNextScreen()
        mediator.onVote(voting.step, listOf(voting.step.dimensions!!.first { it.id == "blue" }))
        val updated = client.next { flows -> flows.single().entry.userProgress == "completed" }

        assertEquals(1, server.voteCount("q1", "blue"))
        assertTrue(VotingClient.toTeasers(updated).single().userVote!!.hasVoted)
        val step = coordinator.buildScreens(updated.single()).first { it is ScreenState.VotingScreenState }
        assertEquals(100f, (step as ScreenState.VotingScreenState).step.dimensions!!.first { it.id == "blue" }.result!!.percentage)
        mediator.goToNextScreen()
        mediator.goToNextScreen()
        assertEquals(listOf(0, 1, 2), pages)
        assertTrue(finished)
    }

    @Test
    fun commentsArePostedReactedReportedSortedPagedAndDeleted() {
        val client = connect("viewer-1")
        val api = client.api
        val commentStep = { flows: List<InteractionFlow> -> flows.single().steps.filterIsInstance<CommentStep>().single() }

        val refused = call { api.postComment(CONTEXT, "c1", "   ", null, it) }
        assertFalse(refused.success)
        assertEquals(InteractionServer.ERROR_REQUIRED_PROPERTY, refused.code)

        server.pageSize = 2
        listOf("first", "second", "third").forEach { assertTrue(call { cb -> api.postComment(CONTEXT, "c1", it, null, cb) }.success) }
        var comments = commentStep(client.next { commentStep(it).categories.first { c -> c.isActive }.hasMoreComments }).comments
        assertEquals(listOf("third", "second"), comments.map { it.message })

        assertTrue(call { api.loadMoreComments(CONTEXT, "c1", comments.last().id, it) }.success)
        comments = commentStep(client.next { commentStep(it).comments.size == 3 }).comments

        val first = comments.first { it.message == "first" }
        assertTrue(call { api.postCommentReaction(CONTEXT, "c1", first.id, de.renmezo.eve_core.model.CommentReaction.Likes, it) }.success)
        assertTrue(call { api.changeCommentCategory(CONTEXT, "c1", "top", it) }.success)
        comments = commentStep(client.next { commentStep(it).categories.first { c -> c.isActive }.id == "top" }).comments
        assertEquals("first", comments.first().message)
        assertEquals(de.renmezo.eve_core.model.CommentReaction.Likes, comments.first().reaction)

        assertTrue(call { api.reportComment(CONTEXT, "c1", first.id, it) }.success)
        assertEquals(1, server.reportCount("first"))
        assertTrue(call { api.deleteComment(CONTEXT, "c1", first.id, it) }.success)
        assertEquals(listOf("second", "third"), server.commentMessages("c1"))
    }

    @Test
    fun votingClientPausesResumesAndClosesWithTheSession() {
        val client = connect("viewer-1")
        client.handleLifeCycle(LifeCycleState.ON_PAUSE)
        awaitTrue { server.connectedUsers()["viewer-1"] == false }
        assertTrue(client.paused)

        client.handleLifeCycle(LifeCycleState.ON_RESUME)
        awaitTrue { server.connectedUsers()["viewer-1"] == true }
        assertFalse(client.paused)

        client.handleLifeCycle(LifeCycleState.ON_DESTROY)
        awaitTrue { CONTEXT !in server.subscribedContexts() }
    }

    private fun awaitTrue(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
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
