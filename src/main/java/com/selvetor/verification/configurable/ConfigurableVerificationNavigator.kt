/*
 * Sends verification navigation calls to one of two delegates based on remote verification config.
 * Only starting verification and launching the scanner read the config. Each subscribes to the
 * cached config stream and, when a config arrives on the main thread, uses the alternate delegate
 * if shouldUseWeb is true and the default delegate otherwise. Every other call always goes to the
 * default delegate, so any session, listener or result state set through those calls exists only
 * there.
 */
package com.selvetor.verification.configurable

import android.annotation.SuppressLint
import android.app.Activity
import androidx.fragment.app.Fragment
import com.selvetor.verification.model.VerificationFlowType
import com.selvetor.verification.navigation.FaceMapListener
import com.selvetor.verification.navigation.VerificationNavigator
import io.wondrous.sns.data.ConfigRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ConfigurableVerificationNavigator(
    private val defaultDelegate: VerificationNavigator,
    private val alternateDelegate: VerificationNavigator,
    configRepo: ConfigRepository
) : VerificationNavigator {

    /**
     * cache shares one upstream subscription to the repository's config stream and replays its
     * items to later subscribers, so only the first subscribing call fetches it.
     */
    private val config = configRepo.verificationConfig.cache()

    override fun stop() = defaultDelegate.stop()

    override fun handleSessionToken(sessionToken: String?) {
        defaultDelegate.handleSessionToken(sessionToken)
    }

    @SuppressLint("CheckResult")
    override fun startVerification(activity: Activity, sessionToken: String,
                                   verificationFlowType: VerificationFlowType?, fragment: Fragment?) {
        // No subscribeOn is applied, so the upstream subscription starts on the calling thread;
        // only delivery to the delegate is moved to the main thread.
        config.observeOn(AndroidSchedulers.mainThread())
            .subscribe { verificationConfig ->
                // The config decides which delegate runs the flow
                val delegate = if (verificationConfig.shouldUseWeb()) alternateDelegate else defaultDelegate
                delegate.startVerification(activity, sessionToken, verificationFlowType, fragment)
            }
    }

    override fun submitScanResult(scanResult: String, isBarcodePreScanned: Boolean)
            = defaultDelegate.submitScanResult(scanResult, isBarcodePreScanned)

    override fun showMessage(message: String?) = defaultDelegate.showMessage(message)

    override fun setFaceMapListener(listener: FaceMapListener?) = defaultDelegate.setFaceMapListener(listener)

    @SuppressLint("CheckResult")
    override fun launchScanner(activity: Activity) {
        // Unlike startVerification, this subscribes upstream on the io scheduler before the
        // delegate is chosen on the main thread.
        config.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { verificationConfig ->
                val delegate = if (verificationConfig.shouldUseWeb()) alternateDelegate else defaultDelegate
                delegate.launchScanner(activity)
            }
    }

    override fun handleResult(result: String?) = defaultDelegate.handleResult(result)

    override fun isScanResultValid(scanResult: String) = defaultDelegate.isScanResultValid(scanResult)

    override fun onFailure(error: Throwable) = defaultDelegate.onFailure(error)
}
