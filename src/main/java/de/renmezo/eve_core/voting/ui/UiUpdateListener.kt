/*
 * Callback through which VotingUi reports that voting has finished.
 */
package de.renmezo.eve_core.voting.ui

interface UiUpdateListener {

    fun onUiUpdate(update: UiUpdate)

}
