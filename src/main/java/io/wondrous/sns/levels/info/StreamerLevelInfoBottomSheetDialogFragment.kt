/*
 * Shows the streamer levels info as a bottom sheet dialog that embeds a LevelsInfoFragment in its
 * container. onCreateDialog attaches a show listener to the BottomSheetDialog, and onCreateView
 * inflates the container layout. onViewCreated adds the child fragment once. onResume sets the
 * content view's height to a fraction of the screen height.
 */
package io.wondrous.sns.levels.info

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.meetme.util.android.DialogUtils
import com.meetme.util.android.DimensionUtils
import com.meetme.util.android.Preconditions
import de.renmezo.calrivex.R
import io.wondrous.sns.fragment.SnsBottomSheetDialogFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.wondrous.sns.util.extensions.BottomSheetShowListener

class StreamerLevelInfoBottomSheetDialogFragment : SnsBottomSheetDialogFragment() {

    companion object {
        val TAG = StreamerLevelInfoBottomSheetDialogFragment::class.java.simpleName
    }

    /**
     * Fraction of the screen height applied to the content view in onResume.
     */
    private val heightRatio = 0.9f

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The cast throws ClassCastException if the superclass dialog is not a BottomSheetDialog.
        dialog.setOnShowListener(BottomSheetShowListener(dialog as BottomSheetDialog))
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_dialog_fragment_level_streamer_info, container, false)
    }

    /**
     * Sizes the sheet's content to a fixed fraction of the screen height.
     */
    override fun onResume() {
        super.onResume()
        // On a 2000-pixel-tall screen the content becomes 1800 pixels tall, with the fraction
        // truncated. Nothing changes when the view or its layout params are null. The height is
        // reapplied on every resume.
        view?.layoutParams?.let {
            it.height = (DimensionUtils.getScreenHeight() * heightRatio).toInt()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fragmentManager = getChildFragmentManager()
        // Passing the streamer attr makes the child show the streamer heading, title and rows.
        val fragment = LevelsInfoFragment.newInstance(R.attr.snsStreamerLevelsInfoStyle)
        Preconditions.checkNotNull(fragmentManager, "Please initialize fragment manager first!")
        // Only add the levels info fragment if it is not already in the container
        val existing = fragmentManager.findFragmentById(R.id.level_streamer_info_fragment_container)
        // After a configuration change, the child fragment manager restores the earlier child, so
        // this check avoids adding a duplicate.
        if (existing == null || existing.javaClass != LevelsInfoFragment::class.java) {
            DialogUtils.addFragment(
                fragmentManager,
                fragment,
                R.id.level_streamer_info_fragment_container,
                null
            )
        }
    }
}
