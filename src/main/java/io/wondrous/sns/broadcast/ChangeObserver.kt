package io.wondrous.sns.broadcast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import de.renmezo.calrivex.R
import io.wondrous.sns.fragment.ModalBuilder

/**
 * A new game mode needs the running game reset: the streamer is asked to confirm; the answer goes
 * to [fragment] under sns_request_reset_next_date_game_dialog. [index] tells which observer of
 * its owner this is.
 */
class ChangeObserver(private val fragment: Fragment, private val index: Int) : Observer<Void?> {

    override fun onChanged(value: Void?) {
        ModalBuilder(fragment.requireContext()).apply {
            title = fragment.getString(R.string.sns_next_date_reset_game_title)
            message = fragment.getString(R.string.sns_next_date_reset_game_message)
            positiveText = fragment.getString(R.string.sns_next_date_reset_game_restart)
            negativeText = fragment.getString(R.string.sns_cancel)
        }.build().apply {
            setTargetFragment(fragment, R.id.sns_request_reset_next_date_game_dialog)
        }.show(fragment.parentFragmentManager, "next_date_reset_game")
    }
}
