/*
 * Turns the JSON transition list into a TreeMap keyed by start offset. Each JSON type becomes a
 * TransitionTypes value, and uncovered ranges become Noop entries, so the map covers every offset
 * from 0 up to Int.MAX_VALUE. The state field starts at Init, and the sealed State class lists the
 * possible states.
 */
package de.renmezo.eve_core.step.video_box

import java.util.TreeMap
import de.renmezo.eve_core.model.TransitionJson

class VideoBoxStateMachine(
        rawTransitions: List<TransitionJson>
) {

    /**
     * Starts at Init; nothing in this class changes it.
     */
    var state: State = State.Init

    /**
     * Keyed by each range's start offset, so a floor lookup on an offset returns the range that
     * begins at or before it.
     */
    val transitions = TreeMap<Int, Transition>()

    var transitionCount: Int = 0

    sealed class State {
        object Init : State()
        object Noop : State()
        object QuestionOnly : State()
        object QuestionAndAnswersLocked : State()
        object HideQuestion : State()
        /**
         * The only state that carries data, the start and end of its range.
         */
        data class QuestionAndAnswersUnlocked(
                val start: Int,
                val end: Int
        ) : State()

        object Result : State()
    }


    init {
        // Starts at -1 so a list whose first start is above 0 still gets a Noop from 0; for
        // example, a first start of 10 adds Noop 0..9.
        var prevEnd = -1
        rawTransitions.forEach { rt ->
            //fill gaps with noop
            if (prevEnd != rt.start) {
                transitions.put(prevEnd + 1, Transition(TransitionTypes.Noop, prevEnd + 1, rt.start - 1))
            }

            //add actual transition from json
            transitions.put(rt.start, Transition(
                    when (rt.type) {
                        "votingOverlay" -> TransitionTypes.QuestionAndAnswersUnlocked
                        "questionOverlay" -> TransitionTypes.QuestionOnly
                        "resultsOverlay" -> TransitionTypes.Result
                        else -> {
                            // Any other type throws IllegalStateException and aborts construction;
                            // QuestionAndAnswersLocked and HideQuestion are never produced here.
                            error("Invalid transition type ${rt.type}")
                        }
                    },
                    rt.start,
                    rt.end
            ))

            prevEnd = rt.end
        }

        //fill gap till end
        transitions.put(prevEnd + 1, Transition(TransitionTypes.Noop, prevEnd + 1, Int.MAX_VALUE))
    }

}
