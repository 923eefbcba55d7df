/*
 * Callback bound to one subtitle; each call dispatches a SelectSubtitle action for that subtitle
 * to the view model.
 */
package de.renmezo.oasisplayer.oasisui.actionbar

import de.renmezo.oasisplayer.player.Subtitle

class SelectSubtitleAction(val viewModel: ActionBarViewModel, val subtitle: Subtitle) : () -> Unit {

    override fun invoke() {
        viewModel.dispatch(ActionBarAction.SelectSubtitle(subtitle))
    }

}
