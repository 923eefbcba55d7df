/*
 * Shows a dialog that explains the verification badge. It has a title containing the app name, a
 * close button, and a verify button whose flag comes from the isVerified argument. Verify calls
 * the permission helper with request code 113. onActivityResult then launches liveness
 * verification for 111 or the try-again id, opens the badge-flow terms for 112, and on 113 shows a
 * completion toast and dismisses the dialog, each only on RESULT_OK. The verification manager is
 * bound in onViewCreated and reset in onDestroy. show() adds at most one instance per fragment
 * manager, found by a fixed tag.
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
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.meetme.util.android.ToastUtils
import com.selvetor.verification.appinfo.VerificationAppInfo
import com.selvetor.verification.model.VerificationFlowType
import com.selvetor.verification.permission.VerificationPermission
import de.renmezo.calrivex.R
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.util.extensions.applyFlag
import io.wondrous.sns.verification.VerificationListener
import io.wondrous.sns.verification.VerificationManager
import io.wondrous.sns.verification.common.VerificationBaseDialogFragment
import javax.inject.Inject

class VerificationBadgeExplanationDialogFragment : VerificationBaseDialogFragment<VerificationBadgeExplanationDialogFragment>(),
    VerificationListener {

    @Inject
    internal lateinit var verificationManager: VerificationManager

    @Inject
    internal lateinit var verificationPermission: VerificationPermission

    @Inject
    internal lateinit var appInfo: VerificationAppInfo

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The title feature is removed and the window background made transparent, so the inflated
        // layout supplies the dialog's visible frame.
        return super.onCreateDialog(savedInstanceState).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            R.layout.sns_verification_badge_explanation_dialog,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        verificationManager.init(this, this)
        // A missing argument bundle counts as not verified. For example, no arguments gives
        // isVerified false, so the verify button receives applyFlag(true), and a verified user
        // gives applyFlag(false).
        val isVerified = arguments?.getBoolean(KEY_IS_VERIFIED) ?: false
        with(view) {
            findViewById<TextView>(R.id.sns_verification_badge_explanation_title).text =
                    this@VerificationBadgeExplanationDialogFragment.resources
                        .getString(R.string.sns_verification_badge_app_verified, appInfo.appName)
            findViewById<ImageView>(R.id.sns_verification_badge_explanation_btn_close)
                .setOnClickListener {
                    dismiss()
                }
            findViewById<Button>(R.id.sns_verification_badge_explanation_btn_verify).apply {
                applyFlag(!isVerified)
                setOnClickListener {
                    // The qualified this is needed because inside apply this refers to the Button,
                    // not the fragment.
                    verificationPermission.givePermission(this@VerificationBadgeExplanationDialogFragment, 113)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            111,
            R.id.sns_verification_failed_try_again -> {
                if (resultCode == Activity.RESULT_OK) {
                    verificationManager.launchLivenessVerification()
                }
            }
            112 -> {
                if (resultCode == Activity.RESULT_OK) {
                    verificationManager.launchTermsActivity(VerificationFlowType.FOR_BADGE)
                }
            }
            113 -> {
                if (resultCode == Activity.RESULT_OK) {
                    onVerificationComplete()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        verificationManager.reset()
        super.onDestroy()
    }

    override fun createInjector(): FragmentInjector<VerificationBadgeExplanationDialogFragment> {
        return VerificationBadgeExplanationDialogFragmentInjector(this)
    }

    /**
     * Unlike SolicitVerificationFragment, completion only shows a toast and closes the dialog, and
     * the host activity keeps running.
     */
    override fun onVerificationComplete() {
        ToastUtils.show(R.string.sns_verification_complete, requireContext())
        dismiss()
    }


    companion object {
        /**
         * Used both to show the dialog and to detect one that is already present.
         */
        private const val TAG  = "dialog:verificationbadge:explanation"
        private const val KEY_IS_VERIFIED = "isVerified"

        @JvmStatic
        fun show(fragmentManager: FragmentManager, isVerified: Boolean) {
            // Checking the tag first keeps repeated calls, such as a double tap, from stacking two
            // dialogs. Because show() commits its transaction asynchronously, a dialog that is
            // still pending may not be found yet.
            if (fragmentManager.findFragmentByTag(TAG) == null) {
                VerificationBadgeExplanationDialogFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean(KEY_IS_VERIFIED, isVerified)
                    }
                }.show(fragmentManager, TAG)
            }
        }
    }

}
