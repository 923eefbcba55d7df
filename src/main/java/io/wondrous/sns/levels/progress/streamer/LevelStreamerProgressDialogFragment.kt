/*
 * Shows the streamer level progress fragment in a bottom sheet that opens fully expanded and is
 * sized to three quarters of the screen height. showIfNotShown adds the dialog to a parent
 * fragment's child manager under TAG, unless one is already there. onViewCreated puts the progress
 * fragment into the layout's container, with a fixed user id argument rather than one taken from
 * this dialog's arguments.
 */
package io.wondrous.sns.levels.progress.streamer

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.meetme.util.android.DialogUtils
import com.meetme.util.android.DimensionUtils
import com.meetme.util.android.Preconditions
import de.renmezo.calrivex.R
import io.wondrous.sns.fragment.SnsBottomSheetDialogFragment

/** Modal bottom sheet dialog to hold a [LevelStreamerProgressFragment] */
class LevelStreamerProgressDialogFragment : SnsBottomSheetDialogFragment() {
    companion object {
        /**
         * The same tag is used to look for an existing dialog and to show a new one, which keeps
         * at most one per parent fragment.
         */
        const val TAG = "LevelStreamerProgressDialogFragment"
        @JvmStatic
        fun showIfNotShown(fragment: Fragment) {
            if (fragment.childFragmentManager.findFragmentByTag(TAG) == null) {
                LevelStreamerProgressDialogFragment().apply {
                    show(fragment.childFragmentManager, TAG)
                }
            }
        }
    }

    /**
     * Applied in onResume; for example, a 2000 px screen gives a 1500 px sheet.
     */
    private val heightRatio = 0.75f

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The sheet is expanded on show. It is found as the parent of this fragment's view, and
        // the listener returns early if there is no view or its parent is not a View.
        dialog.setOnShowListener {
            val bottomSheet = view?.parent as? View ?: return@setOnShowListener
            BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater
            .inflate(R.layout.sns_dialog_fragment_level_streamer_progress, container, false)
        return rootView
    }

    override fun onResume() {
        super.onResume()

        // Null-safe calls make this do nothing while the view or its layout params are missing.
        // toInt drops the fraction.
        view?.layoutParams?.height = (DimensionUtils.getScreenHeight() * heightRatio)
            .toInt()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val fragmentManager = childFragmentManager
        val fragment = LevelStreamerProgressFragment().apply {
            arguments = Bundle().apply { putString("arg_user_id", "me") }
        }
        Preconditions.checkNotNull(fragmentManager, "Please initialize fragment manager first!")
        // only add the fragment if the container doesn't hold one of the same type yet
        val existingFragment =
            fragmentManager.findFragmentById(R.id.level_streamer_progress_fragment_container)
        // A recreated view may find the restored progress fragment already in the container, and
        // this check keeps a second one from being added.
        if (existingFragment == null || existingFragment.javaClass != LevelStreamerProgressFragment::class.java) {
            DialogUtils.showFragment(
                fragmentManager,
                fragment,
                R.id.level_streamer_progress_fragment_container,
                null
            )
        }
    }
}
