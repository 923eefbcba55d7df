/*
 * Shows the leaderboard full screen as a titleless dialog. It hosts LeaderboardMainFragment in its
 * container, and its toolbar closes it.
 */
package io.wondrous.sns.leaderboard.main

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.Toolbar
import com.meetme.util.android.DialogUtils
import de.renmezo.calrivex.R
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.theme.material.SnsMaterialDialogFragment

class LeaderboardDialogFragment : SnsMaterialDialogFragment() {

    override fun getTheme(): Int = R.style.SnsFullscreenDialogOverlay

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the child FragmentManager restores the existing main fragment, so adding
        // it only on a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            DialogUtils.addFragment(childFragmentManager, LeaderboardMainFragment.newInstance(), R.id.fragment_container)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = super.onCreateDialog(savedInstanceState).apply {
        // The title is removed while the dialog is built, before its content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.sns_leaderboard_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar's navigation button dismisses the whole dialog.
        view.findViewById<Toolbar>(R.id.sns_toolbar).setNavigationOnClickListener { dismiss() }
    }

    /**
     * Returning null means no SnsTheme is supplied for this dialog.
     */
    override fun getSnsTheme(): SnsTheme? = null

    companion object
}
