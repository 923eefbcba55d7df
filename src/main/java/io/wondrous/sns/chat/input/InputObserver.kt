package io.wondrous.sns.chat.input

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import io.wondrous.sns.battles.challenges.ChallengeToggleMapper

/**
 * The sheet's filters were saved: the sheet answers its caller and closes, as on a refresh.
 * [index] tells which observer of its owner this is.
 */
class InputObserver(sheet: DialogFragment, private val index: Int) : Observer<Void?> {

    private val applied = ChallengeToggleMapper(sheet, index)

    override fun onChanged(value: Void?) = applied.onChanged(value)
}
