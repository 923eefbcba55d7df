/*
 * Lists the actions: navigating to a screen, opening a stream or starting one.
 */
package de.calrivex.vpaas.ui

enum class VPaaSAction {
    NAVIGATE_TO_SCREEN,
    OPEN_STREAM,
    START_STREAM,
}
