/*
 * Shows a dialog that introduces badge verification and drives the badge verification steps
 * through activity results. The base class runs the injector from createInjector on attach.
 * onViewCreated then registers this fragment with the verification manager, puts the app name in
 * the header, wires the close and verify buttons, and records the current time as the last-seen
 * time. Request codes 111, the try-again id, 112 and 113 move the flow forward only on RESULT_OK,
 * and a completed flow dismisses the dialog with a toast. onDestroy resets the manager.
 */
package io.wondrous.sns.verification.badge

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.meetme.util.android.ToastUtils
import com.selvetor.verification.appinfo.VerificationAppInfo
import com.selvetor.verification.model.VerificationFlowType
import com.selvetor.verification.permission.VerificationPermission
import de.renmezo.calrivex.R
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.verification.VerificationListener
import io.wondrous.sns.verification.VerificationManager
import io.wondrous.sns.verification.common.VerificationBaseDialogFragment

class VerificationBadgeIntroDialogFragment : VerificationBaseDialogFragment<VerificationBadgeIntroDialogFragment>(),
    VerificationListener {

    companion object {
        /**
         * Request code whose RESULT_OK ends the flow through onVerificationComplete.
         */
        private const val REQUEST_CODE_TERMS_AGREEMENT = 113
    }

    /**
     * lateinit: must be assigned before onViewCreated reads it, or Kotlin throws
     * UninitializedPropertyAccessException; the same holds for the fields below.
     */
    lateinit var verificationManager: VerificationManager

    lateinit var permission: VerificationPermission

    lateinit var appInfo: VerificationAppInfo

    internal lateinit var lastSeenPreference: VerificationBadgeIntroLastSeenPreference

    /**
     * Called once, lazily, by the base class's onAttach, which then injects this fragment.
     */
    override fun createInjector(): FragmentInjector<VerificationBadgeIntroDialogFragment> {
        return VerificationBadgeIntroInjector(this)
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_verification_badge_intro_dialog, parent, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered before the verify button is wired, so a tap always reaches a manager that has
        // this fragment set up.
        verificationManager.init(this, this)

        view.findViewById<TextView>(R.id.sns_verification_badge_intro_header)
            .text = resources.getString(R.string.sns_verification_badge_app_verified, appInfo.appName)

        view.findViewById<ImageView>(R.id.sns_verification_badge_intro_btn_close)
            .setOnClickListener { dismiss() }

        view.findViewById<Button>(R.id.sns_verification_badge_intro_btn_verify)
            .setOnClickListener { permission.verify(this, verificationManager, VerificationFlowType.FOR_BADGE) }

        // Remember when the intro was last shown
        lastSeenPreference.set(lastSeenPreference.clock.now())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Makes the window background transparent so only the inflated layout is drawn; window
            // can be null, hence the safe call.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Request code 111 and the try-again id both relaunch liveness verification; any other
            // result code is ignored and, unlike unknown request codes, never reaches super.
            111, R.id.sns_verification_failed_try_again ->
                if (resultCode == Activity.RESULT_OK) {
                    verificationManager.launchLivenessVerification()
                }
            // A successful step 112 moves on to the terms screen for the badge flow.
            112 ->
                if (resultCode == Activity.RESULT_OK) {
                    verificationManager.launchTermsActivity(VerificationFlowType.FOR_BADGE)
                }
            REQUEST_CODE_TERMS_AGREEMENT ->
                if (resultCode == Activity.RESULT_OK) {
                    onVerificationComplete()
                }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        // Resets the manager before super.onDestroy, so the manager state set up in init is
        // cleared whenever the dialog goes away, completed or not.
        verificationManager.reset()
        super.onDestroy()
    }

    override fun onVerificationComplete() {
        dismiss()
        // requireContext throws if the fragment is already detached; it still holds a context
        // right after dismiss.
        ToastUtils.showToast(R.string.sns_verification_complete, requireContext())
    }
}
