/*
 * Builds a TreeMap from the raw transitions, keyed by start position, so that a floor lookup of a
 * position finds its range. Noop ranges fill the gaps between transitions and the tail after the
 * last one.
 */
package de.renmezo.eve_core.step.video_info

import java.util.TreeMap

import de.renmezo.eve_core.model.TransitionJson

internal class VideoInfoStateMachine(rawTransitions: List<TransitionJson>) {
    sealed class State {
        object Init : State()
        object Noop : State()
        object TextOverlay : State()
        object ActionOverlay : State()
    }

    var currentState: State = State.Init
    val transitions = TreeMap<Int, Transition>()

    init {
        // For example, a single textOverlay from 1000 to 3000 gives a Noop at key 0 covering 0 to
        // 999, a TextOverlay at 1000, and a final Noop from 3001 to Integer.MAX_VALUE.
        var latestEnd = -1
        rawTransitions.forEach { rawTransition ->
            with(rawTransition) {
                // Fill the gap before this transition with a Noop range
                if (latestEnd != start) {
                    latestEnd++
                    transitions[latestEnd] = Transition(TransitionTypes.Noop, latestEnd, start - 1)
                }
                // An unknown type string throws, so constructing the machine fails for the whole
                // list.
                transitions[start] = Transition(when (type) {
                    "textOverlay" -> TransitionTypes.TextOverlay
                    "actionOverlay" -> TransitionTypes.ActionOverlay
                    else -> throw IllegalStateException("Invalid transition type $type")
                }, start, end)

                latestEnd = rawTransition.end
            }
        }
        latestEnd += 1
        transitions[latestEnd] = Transition(TransitionTypes.Noop, latestEnd, Integer.MAX_VALUE)
    }
}
