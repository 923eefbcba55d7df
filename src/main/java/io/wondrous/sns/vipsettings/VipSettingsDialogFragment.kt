/*
 * Shows the VIP settings as a bottom sheet that opens fully expanded and hosts a child
 * VipSettingsFragment. The companion stores the settings and broadcast id in the arguments bundle.
 * showDialog does nothing while a dialog with TAG is attached. On view creation the same two
 * arguments are copied into a new VipSettingsFragment, which is added to the container unless one
 * is already there.
 */
package io.wondrous.sns.vipsettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.meetme.util.android.DialogUtils
import com.meetme.util.android.Preconditions
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.SnsVipBadgeSettings
import io.wondrous.sns.fragment.SnsBottomSheetDialogFragment
import kotlin.jvm.JvmStatic

class VipSettingsDialogFragment : SnsBottomSheetDialogFragment() {

    override fun getTheme() = R.style.Theme_Sns_BottomSheetDialog

    /**
     * The cast and the view lookup are both null-safe, so a dialog of another type, or one without
     * the design_bottom_sheet view, is shown without changing its state.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?) = super.onCreateDialog(savedInstanceState).apply {
        // Show the sheet fully expanded
        setOnShowListener { dialog ->
            (dialog as? BottomSheetDialog)
                ?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                ?.let { BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.sns_vip_settings_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val broadcastId = arguments?.getString(ARG_BROADCAST_ID, null)
        val settings = arguments?.getParcelable<SnsVipBadgeSettings>(ARG_VIP_SETTINGS)
        // The child is built on every call, even when the check below keeps the existing one, and
        // a missing argument is passed on as null.
        val fragment = VipSettingsFragment().apply {
            arguments = bundleOf(ARG_VIP_SETTINGS to settings, ARG_BROADCAST_ID to broadcastId)
        }
        Preconditions.checkNotNull(childFragmentManager, "Please initialize fragment manager first!")
        // Only add the settings fragment if the container doesn't hold one yet
        val existing = childFragmentManager.findFragmentById(R.id.sns_vip_settings_fragment_container)
        // After a configuration change the restored VipSettingsFragment is still in the container,
        // so adding again would stack a duplicate.
        if (existing == null || existing.javaClass != VipSettingsFragment::class.java) {
            DialogUtils.add(
                childFragmentManager,
                fragment,
                R.id.sns_vip_settings_fragment_container,
                null
            )
        }
    }

    companion object {
        const val TAG = "VipSettingsDialogFragment"
        const val ARG_VIP_SETTINGS = "$TAG.ARG_VIP_SETTINGS"
        const val ARG_BROADCAST_ID = "$TAG.ARG_BROADCAST_ID"

        @JvmStatic
        fun showDialog(fragment: Fragment, settings: SnsVipBadgeSettings?) {
            // Repeated calls while the dialog is attached do nothing, and the broadcast id is
            // always null on this path.
            val existing = fragment.childFragmentManager.findFragmentByTag(TAG)
            if (existing == null) {
                newInstance(null, settings).show(fragment.childFragmentManager, TAG)
            }
        }

        @JvmStatic
        fun newInstance(broadcastId: String?, settings: SnsVipBadgeSettings?): VipSettingsDialogFragment = VipSettingsDialogFragment().apply {
            arguments = bundleOf(ARG_VIP_SETTINGS to settings, ARG_BROADCAST_ID to broadcastId)
        }
    }
}
