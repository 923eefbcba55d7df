/*
 * Bottom sheet shown while a battle is pending. onCreate turns the instant flag into status 1 or
 * 2, and onViewCreated picks the matching message and starts its dot animation. The sheet then
 * closes either through the cancel button or after a 2 second timer. Whatever closes it, onDismiss
 * hands the final status back to the caller through FragmentUtils.setResult, so any path that ends
 * the sheet must set the status first.
 */
package io.wondrous.sns.battles.pending

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.meetme.util.android.FragmentUtils
import de.renmezo.calrivex.R
import io.wondrous.sns.di.Injector
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.fragment.SnsBottomSheetDialogFragment
import io.wondrous.sns.util.AnimatedEllipseTextView
import javax.inject.Inject

class BattlesPendingDialog : SnsBottomSheetDialogFragment() {

    companion object {

        const val TAG = "BattlesPendingDialog"

        @JvmStatic
        fun newInstance(isInstant: Boolean) = BattlesPendingDialog().apply {
            arguments = Bundle().apply {
                putBoolean("EXTRA_IS_INSTANT", isInstant)
                putBoolean("should_auto_dismiss", true)
            }
        }
    }

    @Inject
    lateinit var appSpecifics: SnsAppSpecifics

    // 1: finding an opponent, 2: waiting for the opponent, 3: cancelled
    var battlePendingStatus: Int = 0

    lateinit var cancelButton: Button
    lateinit var pendingBattleMessage: AnimatedEllipseTextView
    lateinit var challengeRejectedMessage: TextView

    override fun getTheme() = R.style.Sns_Theme_BattlesPendingDialogStyle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.get(requireContext()).inject(this)
        // Missing arguments and a false flag both give status 2.
        battlePendingStatus = if (arguments?.getBoolean("EXTRA_IS_INSTANT") == true) {
            1
        } else {
            2
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.sns_battles_pending_dialog, container, false)

    override fun onDismiss(dialog: DialogInterface) {
        // Only status 3 maps to RESULT_CANCELED. A timed-out sheet keeps status 1 or 2 and reports
        // RESULT_OK, with the status carried in the extra either way.
        val data = Intent().putExtra("BATTLE_PENDING_STATUS", battlePendingStatus)
        FragmentUtils.setResult(
            this,
            if (battlePendingStatus == 3) Activity.RESULT_CANCELED else Activity.RESULT_OK,
            data
        )
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clearing the dim flag leaves the screen behind the sheet undarkened.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        cancelButton = view.findViewById(R.id.sns_battles_pending_cancel_button)
        pendingBattleMessage = view.findViewById(R.id.sns_battles_pending_message)
        challengeRejectedMessage = view.findViewById(R.id.sns_battles_challenge_rejected_message)

        cancelButton.setOnClickListener {
            // This must be set before dismiss, because onDismiss reads it to choose
            // RESULT_CANCELED.
            battlePendingStatus = 3
            dismiss()
        }

        val text = if (battlePendingStatus == 1) {
            getString(R.string.sns_battles_pending_dialog_finding_opponent)
        } else {
            getString(R.string.sns_battles_pending_dialog_waiting_opponent)
        }
        pendingBattleMessage.setPrecedingText(text)
        pendingBattleMessage.dotCount = 1
        pendingBattleMessage.handler.apply {
            // Removing any queued animator first means a recreated view cannot run two animation
            // loops at once.
            removeCallbacks(pendingBattleMessage.ellipseAnimator)
            postDelayed(pendingBattleMessage.ellipseAnimator, pendingBattleMessage.intervalMillis)
        }
        if (arguments?.getBoolean("should_auto_dismiss") == true) {
            // State loss is allowed because the delayed call can fire after the host has already
            // saved its state.
            view.postDelayed({ dismissAllowingStateLoss() }, 2000L)
        }
    }
}
