/*
 * Callback that dispatches the ToggleSubtitles action to the action bar view model.
 */
package de.renmezo.oasisplayer.oasisui.actionbar

class ToggleSubtitlesAction(val viewModel: ActionBarViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.dispatch(ActionBarAction.ToggleSubtitles)
    }

}
