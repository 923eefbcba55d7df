/*
 * Bottom sheet that hosts another fragment, named in its arguments, inside a container layout.
 * onViewCreated can size the container by a height percent, then creates the child from its class
 * name and argument bundle. onStart expands the sheet when asked.
 */
package io.wondrous.sns.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.percentlayout.widget.PercentFrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.meetme.util.android.DialogUtils
import de.renmezo.calrivex.R

/**
 * Add new Fragments with arguments to the bottom sheet.
 */
class SnsCustomBottomSheetDialogFragment : SnsBottomSheetDialogFragment() {

    class Builder {
        var fragmentArgs: Bundle? = null
        val bundle = Bundle()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.sns_bottom_sheet_custom_fragment, container, false)
    }

    override fun onStart() {
        super.onStart()

        // Expansion is forced only when the key is present and true. Otherwise the behavior keeps
        // its default state.
        if (requireArguments().containsKey("fragment:arg:expanded")) {
            val expanded = requireArguments().getBoolean("fragment:arg:expanded", false)
            val bottomSheetLayout = dialog!!.findViewById<View>(com.instabug.all.R.id.design_bottom_sheet)
            // If the sheet view is not found, the state is left unchanged.
            if (bottomSheetLayout != null) {
                val behavior = BottomSheetBehavior.from(bottomSheetLayout)
                if (expanded) {
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing key reads as 0, which skips resizing. For example, 60 becomes heightPercent
        // 0.6.
        val heightPercent = requireArguments().getInt("fragment:arg:height_percent")
        if (heightPercent > 0) {
            val frame = view.findViewById<ViewGroup>(R.id.sns_bottom_sheet_content)
            val params = frame.layoutParams
            // Only PercentFrameLayout params are adjusted. Any other parent type keeps its
            // laid-out height.
            if (params is PercentFrameLayout.LayoutParams) {
                params.percentLayoutInfo.heightPercent = heightPercent / 100f
                frame.requestLayout()
            }
        }

        val name = arguments?.getString("args_fragment_name", null)
        val fragmentArgs = arguments?.getBundle("args_fragment_args")

        val fragmentManager = getChildFragmentManager()
        // The lookup avoids adding a second child when the child manager already restored one
        // after recreation.
        if (fragmentManager.findFragmentById(R.id.sns_bottom_sheet_content) == null) {
            // The name must be present. A missing name throws here.
            val fragment = Fragment.instantiate(requireContext(), name!!, fragmentArgs)
            DialogUtils.addFragment(fragmentManager, fragment, R.id.sns_bottom_sheet_content)
        }
    }

    companion object
}
