/*
 * Turns a voting step and the player's playback position into UI states. Callers send Intents into
 * a channel that one coroutine in viewModelScope consumes, so intents are handled one at a time
 * and in order. Init must come before any playback update, because it builds the
 * VideoBoxStateMachine that those updates read. Each position update looks up the active
 * transition and moves the machine's state under fixed rules. It publishes a new State only when
 * the machine state differs from the last one handled. Update and PlaybackFinished publish
 * directly and leave the machine alone.
 */
package de.renmezo.eve_core.step.video_box

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.renmezo.eve_core.step.base.DimensionType
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch
import de.renmezo.eve_core.model.Dimension
import de.renmezo.eve_core.model.VideoBoxesVotingStep

internal class  VideoBoxVotingViewModel
constructor(initialState: State) :
    ViewModel() {

    // Inputs for the collector started in init; UpdatePlaybackPosition carries seconds, which the
    // collector turns into milliseconds.
    sealed class Intent {
        class Init(val step: VideoBoxesVotingStep) : Intent()
        class Update(val step: VideoBoxesVotingStep) : Intent()
        class UpdatePlaybackPosition(val position: Double) : Intent()
        object PlaybackFinished : Intent()
    }

    // Values published on state. Initialized, VotingUpdated and VotingFinished are set straight
    // from intents; the others are derived from the machine state.
    sealed class State {
        object Idle : State()
        data class Initialized(
                val videoId: String,
                val title: String?,
                val subtitle: String?,
                val dimensionType: DimensionType,
                val dimensions: List<Dimension>
        ) : State()

        object HideQuestion : State()
        object ShowNothing : State()
        data class ShowQuestion(val title: String) : State()
        data class ShowQuestionAndAnswers(val timerDuration: Int, val list: List<Dimension>) : State()
        data class ShowResult(val title: String, val dimensions: List<Dimension>) : State()

        data class VotingUpdated(val dimensions: List<Dimension>) : State()
        object VotingFinished : State()
    }

    // With unlimited capacity, sending never suspends, and intents wait until the collector
    // reaches them.
    val intents = Channel<Intent>(Channel.UNLIMITED)
    // Holds the latest published State, starting with the constructor's value.
    val state = MutableStateFlow<State>(initialState)

    init {
        viewModelScope.launch {
            intents.consumeAsFlow().collect { intent ->
                when (intent) {
                    is Intent.Init -> {
                        votingStep = intent.step
                        // A step without a background video gets an empty videoId.
                        val videoId = intent.step.backgroundVideo?.id ?: ""
                        val title = intent.step.title
                        val subtitle = intent.step.copy
                        val dimensions = intent.step.dimensions.orEmpty()
                        // LikeDislike is chosen only for exactly two dimensions that all have an
                        // icon. Two with icons give LikeDislike, while two where one lacks an
                        // icon, or three with icons, give List.
                        val dimensionType = if (dimensions.filter { it.icon != null }.size == dimensions.size && dimensions.size == 2) {
                            DimensionType.LikeDislike
                        } else {
                            DimensionType.List
                        }
                        // A null dimensions list throws IllegalArgumentException here, so nothing
                        // is published for that Init.
                        val dimensions1 = intent.step.dimensions ?: throw IllegalArgumentException("No dimensions specified!")
                        val initialized = State.Initialized(videoId, title, subtitle, dimensionType, dimensions1)
                        // Replaces the machine that later playback updates read, using this step's
                        // transitions.
                        stateMachine = VideoBoxStateMachine(intent.step.transitions)
                        state.value = initialized
                    }
                    is Intent.Update -> {
                        // Only the stored step and the published dimensions change; the machine
                        // keeps the transitions built by Init.
                        votingStep = intent.step
                        val dimensions = intent.step.dimensions.orEmpty()
                        state.value = State.VotingUpdated(dimensions)
                    }
                    is Intent.UpdatePlaybackPosition -> {
                        // Seconds become whole milliseconds, truncated: 12.3456 gives 12345.
                        val positionMs = (intent.position * 1000).toInt()

                        // Picks the transition with the greatest key at or below the position
                        // shifted back by transitionCount. Position 10500 with transitionCount 400
                        // looks up 10100, so later transitions are reached that much later.
                        val potentialEntry = stateMachine.transitions.floorEntry(positionMs - stateMachine.transitionCount)

                        // Maps the transition's type onto a machine state; with no entry at or
                        // below the key, the result is Noop.
                        val newState: VideoBoxStateMachine.State = potentialEntry?.value?.let { transition ->
                            when (transition.type) {
                                TransitionTypes.Noop -> VideoBoxStateMachine.State.Noop
                                TransitionTypes.QuestionOnly -> VideoBoxStateMachine.State.QuestionOnly
                                TransitionTypes.QuestionAndAnswersLocked -> VideoBoxStateMachine.State.QuestionAndAnswersLocked
                                TransitionTypes.QuestionAndAnswersUnlocked -> VideoBoxStateMachine.State.QuestionAndAnswersUnlocked(
                                        transition.startOffset, transition.endOffset)
                                TransitionTypes.Result -> VideoBoxStateMachine.State.Result
                                TransitionTypes.HideQuestion -> VideoBoxStateMachine.State.HideQuestion
                            }
                        } ?: VideoBoxStateMachine.State.Noop

                        // The rules below run only when the looked-up state changes. Each change
                        // first clears the shift, which only entering the unlocked state sets
                        // again.
                        if (newState != stateMachine.state) {
                            stateMachine.transitionCount = 0

                            when {
                                stateMachine.state == VideoBoxStateMachine.State.Init -> {
                                    stateMachine.state = newState
                                }
                                // From Noop or the locked question, any target is accepted.
                                // Entering the unlocked state after its start records the
                                // lateness: start 10000 at position 10400 gives transitionCount
                                // 400.
                                stateMachine.state == VideoBoxStateMachine.State.Noop || stateMachine.state == VideoBoxStateMachine.State.QuestionAndAnswersLocked -> {
                                    when (newState) {
                                        is VideoBoxStateMachine.State.QuestionAndAnswersUnlocked -> {
                                            if (positionMs > newState.start) {
                                                stateMachine.transitionCount = (positionMs - newState.start)
                                            }
                                            stateMachine.state = newState
                                        }
                                        else -> {
                                            stateMachine.state = newState
                                        }
                                    }
                                }
                                // After the question alone, only Noop or the unlocked state may
                                // follow; any other target throws.
                                stateMachine.state == VideoBoxStateMachine.State.QuestionOnly -> {
                                    when (newState) {
                                        VideoBoxStateMachine.State.Noop -> {
                                            stateMachine.state = newState
                                        }
                                        is VideoBoxStateMachine.State.QuestionAndAnswersUnlocked -> {
                                            if (positionMs > newState.start) {
                                                stateMachine.transitionCount = (positionMs - newState.start)
                                            }
                                            stateMachine.state = newState
                                        }
                                        else -> throw IllegalStateException("Invalid State Transition: ${stateMachine.state} -> $newState")
                                    }
                                }
                                // An unlocked question can only end on a Noop lookup, which is
                                // stored as HideQuestion rather than Noop.
                                stateMachine.state is VideoBoxStateMachine.State.QuestionAndAnswersUnlocked -> {
                                    when (newState) {
                                        VideoBoxStateMachine.State.Noop -> {
                                            stateMachine.state = VideoBoxStateMachine.State.HideQuestion
                                        }
                                        else -> throw IllegalStateException("Invalid State Transition: ${stateMachine.state} -> $newState")
                                    }
                                }
                                // A result can only give way to Noop.
                                stateMachine.state == VideoBoxStateMachine.State.Result -> {
                                    when (newState) {
                                        VideoBoxStateMachine.State.Noop -> {
                                            stateMachine.state = newState
                                        }
                                        else -> throw IllegalStateException("Invalid State Transition: ${stateMachine.state} -> $newState")
                                    }
                                }
                                // HideQuestion absorbs Noop so the hide stays in place; any other
                                // looked-up state replaces it.
                                stateMachine.state == VideoBoxStateMachine.State.HideQuestion -> {
                                    when (newState) {
                                        VideoBoxStateMachine.State.Noop -> {
                                            stateMachine.state = VideoBoxStateMachine.State.HideQuestion
                                        }
                                        else -> {
                                            stateMachine.state = newState
                                        }
                                    }
                                }
                                else -> throw IllegalStateException("Invalid State Transition: ${stateMachine.state} -> $newState")
                            }
                        }
                        val newNewState = stateMachine.state

                        // currentState starts null, so the first playback update always gets here.
                        if (newNewState != currentState) {
                            currentState = newNewState

                            // Without a stored step, the update ends here with nothing published,
                            // though currentState already holds the new machine state.
                            val step = votingStep ?: return@collect
                            val nextState = when (newNewState) {
                                // Init has no UI state and throws if reached here.
                                VideoBoxStateMachine.State.Init -> throw NotImplementedError()
                                VideoBoxStateMachine.State.Noop -> State.ShowNothing
                                VideoBoxStateMachine.State.QuestionOnly -> State.ShowQuestion("Something")
                                is VideoBoxStateMachine.State.QuestionAndAnswersLocked -> State.ShowQuestion("Something")
                                is VideoBoxStateMachine.State.QuestionAndAnswersUnlocked -> {
                                    // The timer is the transition's end minus its start, so 10000
                                    // to 25000 gives 15000, paired with the latest stored step's
                                    // dimensions.
                                    State.ShowQuestionAndAnswers(newNewState.end - newNewState.start, votingStep?.dimensions.orEmpty())
                                }
                                VideoBoxStateMachine.State.HideQuestion -> State.HideQuestion
                                VideoBoxStateMachine.State.Result -> State.ShowResult("", step.dimensions.orEmpty())
                            }

                            state.value = nextState
                        }
                    }
                    // Publishes the end state whatever the machine holds.
                    Intent.PlaybackFinished -> {
                        state.value = State.VotingFinished
                    }
                }
            }
        }
    }

    // Built by Init; reading it before the first Init throws UninitializedPropertyAccessException.
    lateinit var stateMachine: VideoBoxStateMachine
    // Last machine state considered for publishing; null until the first playback update.
    private var currentState: VideoBoxStateMachine.State? = null
    // Latest step from Init or Update; its dimensions feed the answer and result states.
    private var votingStep: VideoBoxesVotingStep? = null

}
