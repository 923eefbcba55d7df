/*
 * Holds one transition: its kind plus a start and an end offset.
 */
package de.renmezo.eve_core.step.video_info

data class Transition(val type: TransitionTypes, val startOffset: Int, val endOffset: Int) {
}
