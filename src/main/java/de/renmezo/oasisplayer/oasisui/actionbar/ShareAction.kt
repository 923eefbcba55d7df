/*
 * Callback that dispatches the Share action to the action bar view model.
 */
package de.renmezo.oasisplayer.oasisui.actionbar

class ShareAction(val viewModel: ActionBarViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.dispatch(ActionBarAction.Share)
    }

}
