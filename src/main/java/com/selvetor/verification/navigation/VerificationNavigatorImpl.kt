/*
 * Implements the navigator so that launchScanner, startVerification, stop, submitScanResult,
 * isScanResultValid and onFailure each throw VerificationException with reason OTHER.
 * handleResult, showMessage and handleSessionToken do nothing, and setFaceMapListener only stores
 * its argument in a field.
 */
package com.selvetor.verification.navigation

import android.app.Activity
import androidx.fragment.app.Fragment
import com.selvetor.verification.exception.VerificationException
import com.selvetor.verification.model.VerificationFlowType

class VerificationNavigatorImpl : VerificationNavigator {

    private var faceMapListener: FaceMapListener? = null

    /**
     * Callers of these throwing methods must catch VerificationException, and the two
     * Boolean-returning methods never return a value.
     */
    override fun launchScanner(activity: Activity): Unit = throw VerificationException(VerificationException.Reason.OTHER)

    override fun startVerification(
        activity: Activity,
        sessionToken: String,
        type: VerificationFlowType?,
        eventReceiver: Fragment?
    ): Unit = throw VerificationException(VerificationException.Reason.OTHER)

    override fun handleResult(result: String?) {
    }

    override fun stop(): Unit = throw VerificationException(VerificationException.Reason.OTHER)

    override fun submitScanResult(scanResult: String, retry: Boolean): Boolean =
        throw VerificationException(VerificationException.Reason.OTHER)

    override fun isScanResultValid(scanResult: String): Boolean = throw VerificationException(VerificationException.Reason.OTHER)

    override fun showMessage(message: String?) {
    }

    override fun handleSessionToken(token: String?) {
    }

    override fun onFailure(error: Throwable): Unit = throw VerificationException(VerificationException.Reason.OTHER)

    /**
     * Passing null clears the stored listener, and a later call replaces it.
     */
    override fun setFaceMapListener(listener: FaceMapListener?) {
        faceMapListener = listener
    }

    companion object
}
