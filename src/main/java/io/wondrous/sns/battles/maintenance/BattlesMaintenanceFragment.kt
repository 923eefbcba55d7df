/*
 * A plain bottom-sheet dialog: it inflates a fixed layout and applies a bottom-sheet theme. Its
 * single button only dismisses it, so nothing is passed back to the caller.
 */
package io.wondrous.sns.battles.maintenance

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.google.android.material.bottomsheet.BottomSheetDialog
import de.renmezo.calrivex.R
import io.wondrous.sns.fragment.SnsBottomSheetDialogFragment
import io.wondrous.sns.util.extensions.BottomSheetShowListener

class BattlesMaintenanceFragment : SnsBottomSheetDialogFragment() {

    companion object {

    }

    override fun getTheme() = R.style.Theme_Sns_BottomSheetDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // The cast assumes the base class builds a BottomSheetDialog for this theme. Any other
            // dialog type throws ClassCastException here.
            setOnShowListener(BottomSheetShowListener(this as BottomSheetDialog))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.sns_battles_maintenance_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Closing through the button works like any other dismiss, and no result is set.
        view.findViewById<Button>(R.id.buttonMaintenance).setOnClickListener { dismiss() }
    }
}
