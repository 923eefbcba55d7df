/*
 * Holds one offset range, startOffset to endOffset, tagged with its transition type.
 */
package de.renmezo.eve_core.step.video_box

data class Transition(
        val type: TransitionTypes,
        val startOffset: Int,
        val endOffset: Int
)
