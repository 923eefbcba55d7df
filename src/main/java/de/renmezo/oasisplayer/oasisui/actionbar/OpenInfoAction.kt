/*
 * Callback that dispatches the Info action to the action bar view model.
 */
package de.renmezo.oasisplayer.oasisui.actionbar

class OpenInfoAction(val viewModel: ActionBarViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.dispatch(ActionBarAction.Info)
    }

}
