/*
 * Applies each intent to the shared fields and state flow of a VideoInfoViewModel. Init stores the
 * step and a VideoInfoStateMachine built from its transitions, then publishes Initialized. Each
 * playback position is looked up in that machine, and a new UI state is published only when the
 * looked-up state changes. Ending playback or clicking the CTA publishes HandleEnd.
 */
package de.renmezo.eve_core.step.video_info

import kotlinx.coroutines.flow.FlowCollector

import de.renmezo.eve_core.step.video_info.VideoInfoViewModel.Intent

internal class IntentCollector(private val viewModel: VideoInfoViewModel) : FlowCollector<Intent> {
    override suspend fun emit(intent: Intent) {
        when(intent) {
            is Intent.Init -> {
                // Init must be handled before any position update, because that update reads the
                // lateinit stateMachine and would otherwise throw.
                viewModel.step = intent.step
                val state = VideoInfoViewModel.State.Initialized(intent.step.backgroundVideo)
                val stateMachine = VideoInfoStateMachine(intent.step.transitions)
                viewModel.stateMachine = stateMachine
                viewModel.state.value = state
            }
            is Intent.UpdatePlaybackPosition -> {
                // Transitions are keyed by position * 1000
                var newState = with (viewModel.stateMachine) {
                    // floorEntry picks the range with the greatest start not above the key and
                    // ignores its end. For example, position 2.5 gives key 2500, which falls in
                    // the range starting at 1000 when the ranges start at 0, 1000 and 3001. It
                    // returns null only for a key below every start.
                    with (transitions.floorEntry((intent.position * 1000).toInt())) {
                        if (this == null) VideoInfoStateMachine.State.Noop else when(this.value.type) {
                            TransitionTypes.Noop -> VideoInfoStateMachine.State.Noop
                            TransitionTypes.TextOverlay -> VideoInfoStateMachine.State.TextOverlay
                            TransitionTypes.ActionOverlay -> VideoInfoStateMachine.State.ActionOverlay
                        }
                    }
                }
                with (viewModel.stateMachine) {
                    if (newState == currentState) {
                        newState = currentState
                    } else {
                        currentState = newState
                    }

                    // Positions within the same range give the same state, so the method returns
                    // without publishing. lastState starts as null, so the first update always
                    // gets past this check.
                    if (newState == viewModel.lastState) {
                        return@emit
                    }
                    viewModel.lastState = newState
                    if (viewModel.step == null) {
                        return@emit
                    }

                    viewModel.state.value = when(newState) {
                        VideoInfoStateMachine.State.Init -> VideoInfoViewModel.State.DoNothing
                        VideoInfoStateMachine.State.Noop -> VideoInfoViewModel.State.DoNothing
                        VideoInfoStateMachine.State.TextOverlay -> run {
                            viewModel.step?.let { step ->
                                val label = step.cta?.label
                                // A text overlay needs the title, the copy and the CTA label. If
                                // any of them is null, the view gets DoNothing.
                                if (step.title != null && step.copy != null && label != null) {
                                    VideoInfoViewModel.State.TriggerTextOverlay(step.title, step.copy, label)
                                } else VideoInfoViewModel.State.DoNothing
                            } ?: VideoInfoViewModel.State.DoNothing
                        }
                        VideoInfoStateMachine.State.ActionOverlay -> run {
                            viewModel.step?.let { step ->
                                val label = step.cta?.label
                                if (label != null) {
                                    VideoInfoViewModel.State.TriggerAction(label)
                                } else VideoInfoViewModel.State.DoNothing
                            } ?: VideoInfoViewModel.State.DoNothing
                        }
                    }
                }
            }
            Intent.PlaybackFinished, Intent.UserWantsToClickCTA -> {
                viewModel.state.value = VideoInfoViewModel.State.HandleEnd
            }
        }
    }
}
