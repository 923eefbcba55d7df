/*
 * Turns each InteractionFlow update into the list of screen states the pager shows, and keeps the
 * user's place when the flow is refreshed mid-session. buildScreens maps every backend step to a
 * ScreenState and puts a PrepareState in front on the first build. On later builds it keeps the
 * screens before the selected one and joins the new screens from the selected step's id onward.
 * stepIdFor gives out numeric ids that stay stable only for the selected step. The callbacks
 * report the start (first build), a page jump (when the selection resets) and the end (an empty
 * flow).
 */
package de.renmezo.eve_core.voting

import de.renmezo.eve_core.step.base.ScreenState
import de.renmezo.eve_core.model.BattleVotingStep
import de.renmezo.eve_core.model.CommentStep
import de.renmezo.eve_core.model.FreetextStep
import de.renmezo.eve_core.model.GeneralScoreStep
import de.renmezo.eve_core.model.GuessingStep
import de.renmezo.eve_core.model.InteractionFlow
import de.renmezo.eve_core.model.IntroStep
import de.renmezo.eve_core.model.LeaderboardStep
import de.renmezo.eve_core.model.LobbyStep
import de.renmezo.eve_core.model.PlayersScoreStep
import de.renmezo.eve_core.model.RaffleStep
import de.renmezo.eve_core.model.ResultStep
import de.renmezo.eve_core.model.SurveyVotingStep
import de.renmezo.eve_core.model.ThankYouStep
import de.renmezo.eve_core.model.VideoBattleVotingStep
import de.renmezo.eve_core.model.VideoBoxesResultsStep
import de.renmezo.eve_core.model.VideoBoxesVotingStep
import de.renmezo.eve_core.model.VideoInfoStep

/**
 * gotoPage receives the page to show when the selection is reset, votingStarted gets the flow's
 * background audio URL on a first build, and votingFinished fires whenever a build produces no
 * screens.
 */
class FlowCoordinator(
    val gotoPage: (Int) -> Unit,
    private val votingStarted: (String?) -> Unit,
    val votingFinished: () -> Unit,
    val votingFailed: (String?) -> Unit
) {
    /**
     * Replaced as a whole on every build; stepIdFor reads it as the previous list because it is
     * only reassigned after mapping finishes.
     */
    var screenStates = ArrayList<ScreenState>()
    /**
     * Index into screenStates of the page being shown; -1 means nothing is selected yet, which
     * makes the next build jump to page 0.
     */
    var selectedIndex = -1

    /**
     * Backend step id mapped to the numeric id most recently issued for it.
     */
    private val stepIds = mutableMapOf<String, Long>()
    /**
     * Starts at 1 because the PrepareState uses 0; each new id consumes a value, so ids only grow
     * and are never reused.
     */
    private var nextStepId = 1L
    /**
     * The id is reused only when the step is the one currently selected and already has an entry;
     * every other step gets a fresh id on each call. Example: selected step "a" has id 3 and
     * nextStepId is 7, so rebuilding with steps a, b gives a 3 and b 7; after moving to b, the
     * next rebuild keeps b at 7 but gives a 8.
     */
    private fun stepIdFor(beapiStepId: String): Long {
        val current = screenStates.elementAtOrNull(selectedIndex)
        if (current?.stepId != beapiStepId || !stepIds.containsKey(beapiStepId)) {
            stepIds[beapiStepId] = nextStepId++
        }
        // The !! cannot fail because the entry was either already present or was just written.
        return stepIds[beapiStepId]!!
    }

    /**
     * Rebuilds the screens for a new or updated flow and returns the stored list. An unknown step
     * type throws IllegalArgumentException before screenStates or selectedIndex change.
     */
    fun buildScreens(interaction: InteractionFlow): ArrayList<ScreenState> {
        // An empty current list marks a first build, or the first build after a flow ended empty,
        // so votingStarted can fire more than once.
        if (screenStates.isEmpty())
            votingStarted(interaction.backgroundAudioUrl)
        val oldScreenStates = screenStates
        var newScreenStates = ArrayList<ScreenState>()

        if (interaction.steps.isNotEmpty()) {
            // Only the very first list gets the PrepareState; later builds add none and rely on
            // the merge below to keep the old prefix.
            if (oldScreenStates.isEmpty())
                newScreenStates.add(ScreenState.PrepareState(interaction.groupId, stepIdNumeric = 0))
            // Maps each step by its concrete type. Intro and thank-you steps share InfoState and
            // differ only in isThankYou and the ad. Battle and survey votes share
            // VotingScreenState and are horizontal when layoutType is blank. Video-box results and
            // player scores are both converted into a GeneralScoreStep; only player scores keep
            // scoreCopy.
            newScreenStates.addAll(interaction.steps.mapIndexed { index, it ->
                when (it) {
                    is IntroStep -> ScreenState.InfoState(
                        interactionId = it.interactionId,
                        interactionTitle = it.interactionTitle,
                        stepId = it.id,
                        groupId = interaction.groupId,
                        stepIdNumeric = stepIdFor(it.id),
                        isThankYou = false,
                        title = it.title,
                        subtitle = it.copy,
                        cta = it.cta,
                        image = it.image?.url,
                        ad = null,
                        tvShowId = interaction.tvShowId,
                        backgroundVideo = it.backgroundVideo,
                        type = it.type)
                    is ThankYouStep -> ScreenState.InfoState(
                        interactionId = it.interactionId,
                        interactionTitle = it.interactionTitle,
                        stepId = it.id,
                        groupId = interaction.groupId,
                        stepIdNumeric = stepIdFor(it.id),
                        isThankYou = true,
                        title = it.title,
                        subtitle = it.copy,
                        cta = it.cta,
                        image = it.image?.url,
                        ad = it.ad,
                        tvShowId = interaction.tvShowId,
                        backgroundVideo = it.backgroundVideo,
                        type = it.type
                    )
                    is VideoInfoStep -> ScreenState.VideoInfoState(interaction.groupId, stepIdNumeric = stepIdFor(it.id), step = it)
                    is VideoBattleVotingStep -> ScreenState.BattleVideoVotingScreenState(
                        interaction.groupId,
                        stepIdNumeric = stepIdFor(it.id),
                        step = it,
                        tvShowId = interaction.tvShowId
                    )
                    is VideoBoxesVotingStep -> ScreenState.VideoBoxVotingScreenState(
                        interaction.groupId,
                        stepIdNumeric = stepIdFor(it.id),
                        step = it,
                        tvShowId = interaction.tvShowId
                    )
                    is VideoBoxesResultsStep -> ScreenState.VideoBoxesResultsState(
                        groupId = interaction.groupId,
                        stepIdNumeric = stepIdFor(it.id),
                        step = GeneralScoreStep(
                            id = it.id,
                            interactionId = it.interactionId,
                            interactionTitle = it.interactionTitle,
                            title = it.title,
                            headline = it.headline,
                            copy = it.copy,
                            scoreLabel = it.scoreLabel,
                            scoreCopy = null,
                            cta = it.cta,
                            backgroundImage = it.backgroundImage,
                            backgroundVideo = it.backgroundVideo,
                            players = it.players,
                            layoutType = it.layout,
                            isLoading = it.isLoading,
                            showOnlyDesignated = it.showOnlyDesignated
                        ),
                        tvShowId = interaction.tvShowId
                    )
                    is PlayersScoreStep -> ScreenState.VideoBoxesResultsState(
                        interaction.groupId,
                        stepIdNumeric = stepIdFor(it.id),
                        step = GeneralScoreStep(
                            id = it.id,
                            interactionId = it.interactionId,
                            interactionTitle = it.interactionTitle,
                            title = it.title,
                            headline = it.headline,
                            copy = it.copy,
                            scoreLabel = it.scoreLabel,
                            scoreCopy = it.scoreCopy,
                            cta = it.cta,
                            backgroundImage = it.backgroundImage,
                            backgroundVideo = it.backgroundVideo,
                            players = it.players,
                            layoutType = it.layout,
                            isLoading = it.isLoading,
                            showOnlyDesignated = it.showOnlyDesignated
                        ).apply {
                            // Marks the player-score screen as the final result, the other
                            // difference from the video-box results mapping.
                            finalResult = true
                        },
                        tvShowId = interaction.tvShowId
                    )
                    is BattleVotingStep -> ScreenState.VotingScreenState(
                        interaction.groupId,
                        stepIdNumeric = stepIdFor(it.id),
                        step = it,
                        tvShowId = interaction.tvShowId,
                        isHorizontal = it.layoutType.isBlank()
                    )
                    is SurveyVotingStep -> ScreenState.VotingScreenState(
                        interaction.groupId,
                        stepIdNumeric = stepIdFor(it.id),
                        step = it,
                        tvShowId = interaction.tvShowId,
                        isHorizontal = it.layoutType.isBlank()
                    )
                    is GuessingStep -> ScreenState.GuessingScreenState(
                        interaction.groupId,
                        stepIdNumeric = stepIdFor(it.id),
                        step = it,
                        tvShowId = interaction.tvShowId
                    )
                    is CommentStep -> ScreenState.CommentState(
                        interaction.groupId,
                        stepIdNumeric = stepIdFor(it.id),
                        step = it,
                        tvShowId = interaction.tvShowId
                    )
                    is RaffleStep -> ScreenState.RaffleState(
                        interaction.groupId,
                        stepIdNumeric = stepIdFor(it.id),
                        step = it,
                        tvShowId = interaction.tvShowId
                    )
                    is LobbyStep -> ScreenState.LobbyState(
                        interaction.groupId,
                        stepIdNumeric = stepIdFor(it.id),
                        step = it,
                        tvShowId = interaction.tvShowId,
                        audioSignature = interaction.audioSignature
                    )
                    is LeaderboardStep -> ScreenState.LeaderboardState(interaction.groupId, stepIdNumeric = stepIdFor(it.id), step = it, tvShowId = interaction.tvShowId)
                    is ResultStep -> ScreenState.VotingResultState(interaction.groupId, stepIdNumeric = stepIdFor(it.id), step = it, tvShowId = interaction.tvShowId)
                    is FreetextStep -> ScreenState.FreetextState(interaction.groupId, stepIdNumeric = stepIdFor(it.id), step = it, tvShowId = interaction.tvShowId)
                    else -> throw IllegalArgumentException("Illegal votingStepState passed $it")
                }.apply {
                    // Visibility comes from the old screen at the same index as the step, and
                    // defaults to false where the old list has no entry.
                    visible = oldScreenStates.elementAtOrNull(index)?.visible ?: false
                }
            })
            // Merge on refresh: screens before the selected one stay as they were, and the new
            // list is joined from the selected step onward. Example: old [Prepare, A, B] with
            // selectedIndex 2 and new steps [B, C] give [Prepare, A, B', C], and index 2 now
            // points at the new B.
            if (oldScreenStates.isNotEmpty()) {
                val id = oldScreenStates.elementAtOrNull(selectedIndex)?.stepId
                val offset = selectedIndex
                // Matches on the backend stepId and takes the first occurrence if a step id
                // repeats.
                val newIndex = newScreenStates.indexOfFirst {
                    it.stepId == id
                }
                if (newIndex == -1) {
                    // selected step is gone: use the new steps and start again at the first page
                    selectedIndex = -1
                } else {
                    // subList(0, offset) stops before the selected screen, so that screen comes
                    // from the new data and selectedIndex stays valid without changing.
                    newScreenStates = ArrayList(
                        oldScreenStates.subList(0, offset) +
                                newScreenStates.subList(newIndex, newScreenStates.size))
                }
            }
        }
        // The old list is replaced only now, after every stepIdFor call has read the previous
        // selection.
        screenStates = ArrayList(newScreenStates)
        // Reached on the first build and whenever the selected step has disappeared; the pager is
        // sent to page 0 even when the new list is empty.
        if (selectedIndex == -1) {
            selectedIndex = 0
            gotoPage(selectedIndex)
        }

        // An empty step list arrives here with no screens, which ends the voting and makes the
        // next build count as a first build.
        if (screenStates.isEmpty()) {
            votingFinished()
        }
        return screenStates
    }
}
