/*
 * Carries a change for UiUpdateListener: only whether voting has finished.
 */
package de.renmezo.eve_core.voting.ui

data class UiUpdate(
    val finishedVoting: Boolean
)
