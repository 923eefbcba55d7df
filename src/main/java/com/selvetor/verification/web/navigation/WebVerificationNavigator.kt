/*
 * Runs verification through a web screen rather than a native scanner. startVerification maps the
 * flow type to a web context, puts it in the intent extra that VerificationWebActivity reads, and
 * starts that activity for a result with request code 113. When a fragment is passed, it starts
 * the activity so the result comes back to that fragment. The scan calls always throw a
 * VerificationException with reason OTHER, most other callbacks do nothing, and the only state
 * kept is the face map listener.
 */
package com.selvetor.verification.web.navigation

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selvetor.verification.exception.VerificationException
import com.selvetor.verification.model.VerificationFlowType
import com.selvetor.verification.navigation.FaceMapListener
import com.selvetor.verification.navigation.VerificationNavigator
import com.selvetor.verification.web.VerificationWebContext
import com.selvetor.verification.web.ui.VerificationWebActivity

class WebVerificationNavigator : VerificationNavigator {

    override fun handleSessionToken(sessionToken: String?) {
        //ignore
    }

    override fun startVerification(activity: Activity, sessionToken: String, type: VerificationFlowType?, fragment: Fragment?) {
        // A null type falls back to BLOCKED_FOR_ACTION, so it gets FORCE. DATE_NIGHT maps to CLAIM
        // and FOR_BADGE maps to BADGE; the other four cases all map to FORCE.
        val webContext = when (type ?: VerificationFlowType.BLOCKED_FOR_ACTION) {
            VerificationFlowType.BLOCKED_FOR_ACTION -> VerificationWebContext.FORCE
            VerificationFlowType.DATE_NIGHT -> VerificationWebContext.CLAIM
            VerificationFlowType.BLOCKED_FOR_ACTION_REGISTRATION -> VerificationWebContext.FORCE
            VerificationFlowType.FOR_BADGE -> VerificationWebContext.BADGE
            VerificationFlowType.SMS_REPLACEMENT -> VerificationWebContext.FORCE
            VerificationFlowType.LIVE -> VerificationWebContext.FORCE
        }
        // The extra key must match the one VerificationWebActivity reads with
        // getSerializableExtra, or that activity's cast fails.
        val webIntent = Intent(activity, VerificationWebActivity::class.java)
                .putExtra("verification_web_context", webContext)

        // Starting from the fragment sends the 113 result to that fragment's onActivityResult;
        // otherwise it goes to the activity.
        if (fragment != null) {
            fragment.startActivityForResult(webIntent, 113)
        } else {
            activity.startActivityForResult(webIntent, 113)
        }
    }

    /**
     * Always throws, so callers must not ask this navigator to validate a scan.
     */
    override fun isScanResultValid(scanResult: String): Boolean {
        throw VerificationException(VerificationException.Reason.OTHER)
    }

    /**
     * Always throws, whatever the value of forceSubmission.
     */
    override fun submitScanResult(scanResult: String, forceSubmission: Boolean): Boolean {
        throw VerificationException(VerificationException.Reason.OTHER)
    }

    override fun onFailure(error: Throwable) {
        //ignore
    }

    override fun setFaceMapListener(listener: FaceMapListener?) {
        this.listener = listener
    }

    override fun launchScanner(activity: Activity) {
        //ignore
    }

    override fun showMessage(message: String?) {
        //ignore
    }

    override fun stop() {
        //ignore
    }

    override fun handleResult(nonce: String?) {
        //ignore

    }

    /**
     * Public and mutable, so setFaceMapListener and direct writes both replace it, and passing
     * null clears it.
     */
    var listener: FaceMapListener? = null
}
