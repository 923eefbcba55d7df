package io.wondrous.sns.battles.challenges

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.meetme.util.android.FragmentUtils

/**
 * The next date filters were applied: the sheet answers its caller (no restart) and closes.
 * [index] tells which observer of its owner this is.
 */
class ChallengeToggleMapper(private val sheet: DialogFragment, private val index: Int) : Observer<Void?> {

    override fun onChanged(value: Void?) {
        FragmentUtils.setResult(sheet, Activity.RESULT_OK, Intent().putExtra("filters_restart_game", false))
        sheet.dismiss()
    }
}
