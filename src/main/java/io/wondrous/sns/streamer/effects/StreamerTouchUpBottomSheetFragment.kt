/*
 * Shows a bottom sheet with a single touch-up switch, whose initial state comes from the
 * arguments. Each switch click posts KEY_STATE_CHANGED with the switch's current checked value. On
 * dismissal, KEY_DISMISSED is posted only when the arguments mark the sheet as opened from the
 * magic menu. The dialog window does not dim what lies behind it.
 */
package io.wondrous.sns.streamer.effects

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.meetme.util.kt.Delegates
import de.renmezo.calrivex.R
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.di.Injector
import io.wondrous.sns.di.SnsInjectable
import io.wondrous.sns.streamer.settings.SnsStreamerSettingsView
import io.wondrous.sns.theme.SnsThemedBottomSheetDialogFragment

class StreamerTouchUpBottomSheetFragment :
    SnsThemedBottomSheetDialogFragment(),
    SnsInjectable<StreamerTouchUpBottomSheetFragment> {

    val injector: FragmentInjector<StreamerTouchUpBottomSheetFragment> by Delegates.unsafeLazy {
        FragmentInjector<StreamerTouchUpBottomSheetFragment> { Injector.get(it.requireContext()).inject(it) }
    }

    override fun onAttach(context: Context) {
        injector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            // Clearing FLAG_DIM_BEHIND keeps the screen behind the sheet at full brightness.
            window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.sns_streamer_touch_up_dialog, container, false)

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // A missing flag reads as false, so no dismissal result is sent.
        val openedFromMagicMenu = requireArguments().getBoolean(ARGS_OPENED_FROM_MAGIC_MENU, false)
        if (openedFromMagicMenu) {
            setFragmentResult(KEY_DISMISSED, Bundle())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val touchUpView = view.findViewById<SnsStreamerSettingsView>(R.id.sns_effects_touch_up)
        val isChecked = requireArguments().getBoolean(ARGS_CHECKED, false)
        touchUpView.setChecked(isChecked)
        touchUpView.setOnSwitcherClickListener(object : SnsStreamerSettingsView.OnSwitcherClickListener {
            override fun onSwitcherClick(v: SnsStreamerSettingsView) {
                // The bundle carries the switcher's state at click time, not the initial isChecked
                // value from the arguments.
                setFragmentResult(KEY_STATE_CHANGED, bundleOf(
                    ARGS_CHECKED to touchUpView.switcher.isChecked
                ))
            }
        })
    }

    companion object {
        /**
         * Result keys that the parent listens for through the fragment result API.
         */
        internal const val KEY_STATE_CHANGED = "StreamerTouchUp:stateChanged"
        internal const val KEY_DISMISSED = "StreamerTouchUp:dismissed"

        /**
         * Also used as the key inside the KEY_STATE_CHANGED result bundle.
         */
        private const val ARGS_CHECKED = "StreamerTouchUp:isChecked"
        private const val ARGS_OPENED_FROM_MAGIC_MENU = "StreamerTouchUp:isOpenedFromMagicMenu"
    }
}
