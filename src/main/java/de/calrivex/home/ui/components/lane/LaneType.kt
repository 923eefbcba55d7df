/*
 * Names the two lane kinds, which parallel LaneItem's Talent and Streamer variants.
 */
package de.calrivex.home.ui.components.lane

enum class LaneType {
    TALENT,
    STREAMER
}
