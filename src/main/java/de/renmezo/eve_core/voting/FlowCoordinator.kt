package de.renmezo.eve_core.voting

import de.renmezo.eve_core.step.base.ScreenState
import unnamed.BattleVotingStep
import unnamed.CommentStep
import unnamed.FreetextStep
import unnamed.GeneralScoreStep
import unnamed.GuessingStep
import unnamed.InteractionFlow
import unnamed.IntroStep
import unnamed.LeaderboardStep
import unnamed.LobbyStep
import unnamed.PlayersScoreStep
import unnamed.RaffleStep
import unnamed.ResultStep
import unnamed.SurveyVotingStep
import unnamed.ThankYouStep
import unnamed.VideoBattleVotingStep
import unnamed.VideoBoxesResultsStep
import unnamed.VideoBoxesVotingStep
import unnamed.VideoInfoStep

/**
 * Keeps the current screen list and selected page across repeated buildScreens calls and reports
 * flow events through the callbacks.
 */
class FlowCoordinator(
    private val gotoPage: (Int) -> Unit,
    private val votingStarted: (String?) -> Unit,
    private val votingFinished: () -> Unit,
    private val votingFailed: (String?) -> Unit
) {
    private var screenStates = ArrayList<ScreenState>()
    private var selectedIndex = -1

    private val stepIds = mutableMapOf<String, Long>()
    private var nextStepId = 1L
    /**
     * Only the currently selected step keeps its global id across rebuilds; any other step gets a
     * fresh id each time. Example: if step "b" is selected with id 4 and nextStepId is 7, a
     * rebuild keeps "b" at 4 and gives "c" id 7.
     */
    private fun stepIdFor(beapiStepId: String): Long {
        val current = screenStates.elementAtOrNull(selectedIndex)
        if (current?.stepId != beapiStepId || !stepIds.containsKey(beapiStepId)) {
            stepIds[beapiStepId] = nextStepId++
        }
        return stepIds[beapiStepId]!!
    }

    /**
     * Call again whenever the flow changes; the list is merged with the previous one so the page
     * the user is on is not replaced.
     */
    fun buildScreens(interaction: InteractionFlow): ArrayList<ScreenState> {
        // Fires on the first build and again after the list has been emptied.
        if (screenStates.isEmpty())
            votingStarted(interaction.interactionId)
        val oldScreenStates = screenStates
        var newScreenStates = ArrayList<ScreenState>()

        if (interaction.steps.isNotEmpty()) {
            if (oldScreenStates.isEmpty())
                // The prepare screen is only added when there is no previous list, and it always
                // uses global id 0.
                newScreenStates.add(ScreenState.PrepareState(interaction.groupId, globalStepId = 0))
            newScreenStates.addAll(interaction.steps.mapIndexed { index, it ->
                when (it) {
                    is IntroStep -> ScreenState.InfoState(
                        interactionId = it.interactionId,
                        interactionTitle = it.interactionTitle,
                        stepId = it.id,
                        groupId = interaction.groupId,
                        globalStepId = stepIdFor(it.id),
                        showScore = false,
                        title = it.title,
                        copy = it.copy,
                        cta = it.cta,
                        imageUrl = it.image?.url,
                        ad = null,
                        showPoints = interaction.tvShowId,
                        backgroundVideo = it.backgroundVideo,
                        type = it.type)
                    is ThankYouStep -> ScreenState.InfoState(
                        interactionId = it.interactionId,
                        interactionTitle = it.interactionTitle,
                        stepId = it.id,
                        groupId = interaction.groupId,
                        globalStepId = stepIdFor(it.id),
                        showScore = true,
                        title = it.title,
                        copy = it.copy,
                        cta = it.cta,
                        imageUrl = it.image?.url,
                        ad = it.ad,
                        showPoints = interaction.tvShowId,
                        backgroundVideo = it.backgroundVideo,
                        type = it.type
                    )
                    is VideoInfoStep -> ScreenState.VideoInfoState(gotoPage, globalStepId = stepIdFor(it.id), step = it)
                    is VideoBattleVotingStep -> ScreenState.BattleVideoVotingScreenState(
                        interaction.groupId,
                        globalStepId = stepIdFor(it.id),
                        step = it,
                        showPoints = interaction.tvShowId
                    )
                    is VideoBoxesVotingStep -> ScreenState.VideoBoxVotingScreenState(
                        interaction.groupId,
                        globalStepId = stepIdFor(it.id),
                        step = it,
                        showPoints = interaction.tvShowId
                    )
                    is VideoBoxesResultsStep -> ScreenState.VideoBoxesResultsState(
                        groupId = interaction.groupId,
                        globalStepId = stepIdFor(it.id),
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
                        showPoints = interaction.tvShowId
                    )
                    is PlayersScoreStep -> ScreenState.VideoBoxesResultsState(
                        interaction.groupId,
                        globalStepId = stepIdFor(it.id),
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
                            finalResult = true
                        },
                        showPoints = interaction.tvShowId
                    )
                    is BattleVotingStep -> ScreenState.VotingScreenState(
                        interaction.groupId,
                        globalStepId = stepIdFor(it.id),
                        step = it,
                        showPoints = interaction.tvShowId,
                        layoutType = it.layoutType.isBlank()
                    )
                    is SurveyVotingStep -> ScreenState.VotingScreenState(
                        interaction.groupId,
                        globalStepId = stepIdFor(it.id),
                        step = it,
                        showPoints = interaction.tvShowId,
                        layoutType = it.layoutType.isBlank()
                    )
                    is GuessingStep -> ScreenState.GuessingScreenState(
                        interaction.groupId,
                        globalStepId = stepIdFor(it.id),
                        step = it,
                        showPoints = interaction.tvShowId
                    )
                    is CommentStep -> ScreenState.CommentState(
                        interaction.groupId,
                        globalStepId = stepIdFor(it.id),
                        step = it,
                        showPoints = interaction.tvShowId
                    )
                    is RaffleStep -> ScreenState.RaffleState(
                        interaction.groupId,
                        globalStepId = stepIdFor(it.id),
                        step = it,
                        showPoints = interaction.tvShowId
                    )
                    is LobbyStep -> ScreenState.LobbyState(
                        interaction.groupId,
                        globalStepId = stepIdFor(it.id),
                        step = it,
                        showPoints = interaction.tvShowId,
                        interaction.audioSignature
                    )
                    is LeaderboardStep -> ScreenState.LeaderboardState(interaction.groupId, globalStepId = stepIdFor(it.id), step = it, showPoints = interaction.tvShowId)
                    is ResultStep -> ScreenState.VotingResultState(interaction.groupId, globalStepId = stepIdFor(it.id), step = it, showPoints = interaction.tvShowId)
                    is FreetextStep -> ScreenState.FreetextState(interaction.groupId, globalStepId = stepIdFor(it.id), step = it, showPoints = interaction.tvShowId)
                    else -> throw IllegalArgumentException("Illegal votingStepState passed $it")
                }.apply {
                    // visible is taken from the old screen at this step's index; positions beyond
                    // the old list start hidden.
                    visible = oldScreenStates.elementAtOrNull(index)?.visible ?: false
                }
            })
            // Old screens before the selected page are kept as they are; the new list is attached
            // from the selected step onward. Example: old [P, A, B, C] with B selected at index 2
            // and new [A', B', D'] gives [P, A, B', D'], and index 2 now points at B'.
            if (oldScreenStates.isNotEmpty()) {
                val id = oldScreenStates.elementAtOrNull(selectedIndex)?.stepId
                val offset = selectedIndex
                val newIndex = newScreenStates.indexOfFirst {
                    it.stepId == id
                }
                if (newIndex == -1) {
                    // selected step is gone: use the new steps and start again at the first page
                    selectedIndex = -1
                } else {
                    // selectedIndex is left unchanged because the kept prefix has exactly
                    // selectedIndex entries.
                    newScreenStates = ArrayList(
                        oldScreenStates.subList(0, offset) +
                                newScreenStates.subList(newIndex, newScreenStates.size))
                }
            }
        }
        // Stores a copy, so later changes to newScreenStates do not affect the stored list.
        screenStates = ArrayList(newScreenStates)
        // Reached on the first build or when the selected step has disappeared; both cases jump to
        // page 0.
        if (selectedIndex == -1) {
            selectedIndex = 0
            gotoPage(selectedIndex)
        }

        // An interaction without steps empties the list and ends the voting. The next build with
        // steps starts again with votingStarted and a prepare screen.
        if (screenStates.isEmpty()) {
            votingFinished()
        }
        return screenStates
    }
}
