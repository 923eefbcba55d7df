/*
 * Enumerates the three transition kinds a Transition can carry.
 */
package de.renmezo.eve_core.step.video_info

enum class TransitionTypes {
    Noop,
    TextOverlay,
    ActionOverlay
}
