/*
 * Shows the current user's viewer level progress in a bottom sheet. show() adds the sheet under a
 * fixed tag unless one is already present. When the sheet appears, it is forced into the expanded
 * state. onResume sizes the root view to a fraction of the screen height, and onViewCreated embeds
 * a LevelViewerProgressFragment for the user id "me" in the sheet's container.
 */
package io.wondrous.sns.levels.progress.viewer

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.meetme.util.android.DialogUtils
import com.meetme.util.android.DimensionUtils
import com.meetme.util.android.Preconditions
import de.renmezo.calrivex.R
import io.wondrous.sns.fragment.SnsBottomSheetDialogFragment
import androidx.core.os.bundleOf

class LevelViewerProgressDialogFragment : SnsBottomSheetDialogFragment() {

    /**
     * Fraction of the screen height given to the sheet; on a 2000 px tall screen, 0.75 × 2000 =
     * 1500 px.
     */
    private val heightRatio = 0.75f

    companion object {

        private val TAG = LevelViewerProgressDialogFragment::class.java.simpleName

        @JvmStatic
        fun show(fragment: Fragment) {
            with(fragment) {
                // Checking for the tag first means calling show() twice leaves only one sheet on
                // screen.
                if (childFragmentManager.findFragmentByTag(TAG) == null) {
                    LevelViewerProgressDialogFragment().show(childFragmentManager, TAG)
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setOnShowListener {
                // set default expanded when dialog is shown
                (dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.sns_dialog_fragment_level_viewer_progress, container, false)

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the height is recomputed from the current screen height; if the
        // view or its layout params are null, nothing changes.
        view?.layoutParams?.run {
            height = (heightRatio * DimensionUtils.getScreenHeight()).toInt()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fragmentManager = childFragmentManager
        val fragment: Fragment = LevelViewerProgressFragment()
        // The user id is fixed to "me" and placed under the "arg_user_id" key that the progress
        // fragment requires.
        fragment.arguments = bundleOf("arg_user_id" to "me")
        Preconditions.checkNotNull(fragmentManager, "Please initialize fragment manager first!")
        // add the progress fragment only when the container doesn't already hold one
        val current = fragmentManager.findFragmentById(R.id.level_viewer_progress_fragment_container)
        // A restored dialog may already hold the progress fragment in its container; adding it
        // only when the container is empty or holds another class avoids a duplicate.
        if (current == null || current.javaClass != LevelViewerProgressFragment::class.java) {
            DialogUtils.addFragment(
                    fragmentManager,
                    fragment,
                    R.id.level_viewer_progress_fragment_container,
                    null
            )
        }
    }
}
