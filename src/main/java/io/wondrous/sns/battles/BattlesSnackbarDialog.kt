/*
 * Shows a short message in an undimmed bottom sheet that dismisses itself after a delay. show()
 * builds the arguments and dismisses any dialog already shown under the same tag before showing
 * the new one. onViewCreated reads the arguments, sets the text and posts dismissRunnable on the
 * view. onDestroyView removes that callback again.
 */
package io.wondrous.sns.battles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import de.renmezo.calrivex.R
import io.wondrous.sns.fragment.SnsBottomSheetDialogFragment

class BattlesSnackbarDialog
    : SnsBottomSheetDialogFragment() {

    // Uses dismissAllowingStateLoss so the delayed dismissal does not fail if state has already
    // been saved.
    val dismissRunnable = Runnable { dismissAllowingStateLoss() }

    override fun getTheme() = R.style.Sns_Theme_BattlesPendingDialogStyle

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_battles_snackbar, container, false)
    }

    override fun onDestroyView() {
        // Removing the pending callback stops a dismiss from firing after the view is gone.
        view?.removeCallbacks(dismissRunnable)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        // Without arguments neither text nor timer is set, so the sheet stays until dismissed some
        // other way.
        arguments?.let { args ->
            val message = args.getString(ARG_MESSAGE)
            // Falls back to 5000 ms if no duration is stored, though show() always stores 3000 ms.
            val duration = args.getLong(ARG_DURATION, DEFAULT_TIME_TO_LIVE)
            view.findViewById<TextView>(R.id.sns_battles_snackbar_message).text = message
            view.postDelayed(dismissRunnable, duration)
        }
    }

    companion object {

        private const val ARG_MESSAGE = "BattlesSnackbarDialog.ARG_MESSAGE"
        private const val ARG_DURATION = "BattlesSnackbarDialog.ARG_DURATION"
        private const val TAG = "BattlesSnackbarDialog"

        private const val DEFAULT_TIME_TO_LIVE = 5_000L

        @JvmStatic
        fun show(
            message: String,
            manager: FragmentManager
        ) {
            val dialog = BattlesSnackbarDialog()
            val args = Bundle()
            args.putString(ARG_MESSAGE, message)
            args.putLong(ARG_DURATION, 3_000L)
            dialog.arguments = Bundle(args)
            val currentDialog = manager.findFragmentByTag(TAG)
            if (currentDialog is BattlesSnackbarDialog) {
                currentDialog.dismissAllowingStateLoss()
            }
            dialog.show(manager, TAG)
        }
    }
}
