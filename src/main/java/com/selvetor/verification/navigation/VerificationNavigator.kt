/*
 * Declares what a verification flow needs from its navigator: launching the scanner, starting a
 * session-token flow, checking and submitting scan results, handling results and tokens, showing
 * messages, reporting failures and setting a face-map listener.
 */
package com.selvetor.verification.navigation

import android.app.Activity
import androidx.fragment.app.Fragment
import com.selvetor.verification.model.VerificationFlowType

interface VerificationNavigator {

    fun launchScanner(activity: Activity)

    fun startVerification(activity: Activity, sessionToken: String, type: VerificationFlowType?, eventReceiver: Fragment?)

    fun handleResult(result: String?): Unit

    fun stop(): Unit

    fun submitScanResult(scanResult: String, retry: Boolean): Boolean

    fun isScanResultValid(scanResult: String): Boolean

    fun showMessage(message: String?): Unit

    fun handleSessionToken(token: String?): Unit

    fun onFailure(error: Throwable): Unit

    fun setFaceMapListener(listener: FaceMapListener?): Unit
}
