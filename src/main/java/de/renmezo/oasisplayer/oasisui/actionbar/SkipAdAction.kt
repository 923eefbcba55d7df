/*
 * Callback that dispatches the SkipAd action to the action bar view model.
 */
package de.renmezo.oasisplayer.oasisui.actionbar

class SkipAdAction(val viewModel: ActionBarViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.dispatch(ActionBarAction.SkipAd)
    }

}
