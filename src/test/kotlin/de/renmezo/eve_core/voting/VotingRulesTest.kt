/*
 * Unit-level checks without a server or UI. VotingClickInteractor is tested for how clicks add,
 * replace or refuse selections within an AllowedVotesJson range. FlowCoordinator.buildScreens is
 * tested for how rebuilding a flow keeps or resets the selected page and finishes on an empty
 * flow.
 */
package de.renmezo.eve_core.voting

import de.renmezo.eve_core.model.AllowedVotesJson
import de.renmezo.eve_core.model.Dimension
import de.renmezo.eve_core.model.EntryPointJson
import de.renmezo.eve_core.model.InteractionFlow
import de.renmezo.eve_core.model.SurveyVotingStep
import de.renmezo.eve_core.step.base.ScreenState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VotingRulesTest {

    /**
     * Builds an ArrayList of Dimensions whose label equals their id, in the given order.
     */
    private fun options(vararg ids: String) = ArrayList(ids.map { Dimension(id = it, label = it) })

    @Test
    fun boxVotingKeepsSelectionsWithinTheAllowedVotes() {
        val single = options("a", "b")
        // With min 1 and max 1 the choice acts like a radio group: clicking "b" after "a" replaces
        // the selection. Clicking the selected "b" again is refused with minQuotaReached, because
        // dropping it would leave 0 selections, below the minimum of 1.
        val radio = VotingClickInteractor(single, AllowedVotesJson(min = 1, max = 1))
        assertTrue(radio.onDimensionClicked(single[0]).success)
        assertTrue(radio.onDimensionClicked(single[1]).success)
        assertEquals(listOf("b"), radio.getSelectedDimensions().map { it.id })
        val refused = radio.onDimensionClicked(single[1])
        assertTrue(refused.minQuotaReached)
        assertEquals(listOf("b"), radio.getSelectedDimensions().map { it.id })

        val multi = options("a", "b", "c")
        // With max 2, a third click after "a" and "b" is refused with maxQuotaReached. Because min
        // is 0, clicking "a" again unselects it and leaves only "b".
        val two = VotingClickInteractor(multi, AllowedVotesJson(min = 0, max = 2))
        two.onDimensionClicked(multi[0])
        two.onDimensionClicked(multi[1])
        assertTrue(two.onDimensionClicked(multi[2]).maxQuotaReached)
        assertTrue(two.onDimensionClicked(multi[0]).success)
        assertEquals(listOf("b"), two.getSelectedDimensions().map { it.id })

        // With null allowed votes, a click gives ClickResult.NO_RESULT. The clicked Dimension is a
        // new instance with id "a", not the one in the list.
        assertEquals(ClickResult.NO_RESULT, VotingClickInteractor(options("a"), null).onDimensionClicked(Dimension(id = "a")))
    }

    @Test
    fun rebuildingTheFlowKeepsThePageTheUserIsOn() {
        val pages = ArrayList<Int>()
        var finished = false
        // Of the four callbacks, the first records each page the coordinator reports and the third
        // sets finished.
        val coordinator = FlowCoordinator({ pages.add(it) }, {}, { finished = true }, {})
        fun flow(vararg steps: String) = InteractionFlow(
            "g1", "show", EntryPointJson(type = "boxes"),
            steps.map { SurveyVotingStep(id = it, type = "boxes", interactionId = "i-$it") }, null, emptyList(), null
        )

        // A PrepareState page with step id "prepare" is put in front of the steps, so step k of
        // the flow sits at index k + 1.
        val first = coordinator.buildScreens(flow("a", "b", "c"))
        assertTrue(first[0] is ScreenState.PrepareState)
        assertEquals(listOf("prepare", "a", "b", "c"), first.map { it.stepId })
        // Index 2 is step "b".
        coordinator.selectedIndex = 2

        val kept = coordinator.buildScreens(flow("a", "b", "d"))
        assertEquals(listOf("prepare", "a", "b", "d"), kept.map { it.stepId })
        // After both builds, a single 0 has been reported. So the rebuild that still contains "b"
        // at index 2 reported no page change.
        assertEquals(listOf(0), pages)

        coordinator.buildScreens(flow("x"))
        // Without "b" the user's page no longer exists, and a second 0 is reported, back to the
        // first page.
        assertEquals(listOf(0, 0), pages)

        // An empty flow fires the finished callback and leaves no screen states.
        coordinator.buildScreens(flow())
        assertTrue(finished)
        assertFalse(coordinator.screenStates.isNotEmpty())
    }
}
