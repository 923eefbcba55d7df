package de.renmezo.oasisplayer.oasisui.actionbar

/**
 * Turns a tap on the ad info button into an Info dispatch.
 */
internal class OpenInfoAction(val viewModel: ActionBarViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.dispatch(ActionBarAction.Info)
    }

}
