/*
 * Callback that dispatches a subtitle selection of null to the view model.
 */
package de.renmezo.oasisplayer.oasisui.actionbar

class DisableSubtitlesAction(val viewModel: ActionBarViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.dispatch(ActionBarAction.SelectSubtitle(null))
    }

}
