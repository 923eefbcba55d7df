/*
 * Connects the consent-management library to the app. Both dialog entry points give the library
 * one shared result listener, which maps each library result code to a ConsentState and publishes
 * it on the application coroutine scope. When consent is saved, fully or partially, vendor
 * consents go to analytics first, and then the state is published. Unrecognised codes are only
 * logged.
 */
package de.calrivex.consentManagement.client

import android.content.Context
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import de.calrivex.analytics.AnalyticsWrapper
import de.calrivex.analytics.model.Vendor
import de.calrivex.consentManagement.model.ConsentState
import de.calrivex.consentManagement.useCase.PublishConsentState
import de.renmezo.cmp.library.ConsentManager
import de.renmezo.cmp.library.ui.OnCMPResultListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import timber.log.Timber

class ConsentManagementWrapperImpl(
    private val context: Context,
    private val consentManager: ConsentManager,
    private val applicationScope: CoroutineScope,
    private val publishConsentState: PublishConsentState,
    private val analyticsWrapper: AnalyticsWrapper,
) : ConsentManagementWrapper {

    /**
     * Built once on first use and reused by both startCmpDialog and startDialogIfNeeded.
     */
    private val cmpResultListener by lazy {
        object : OnCMPResultListener {
            override fun onResult(resultCode: Int, data: Intent?) {
                when (resultCode) {
                    ConsentManager.RESULT_TYPE_USER_ACTION_NOT_REQUIRED -> applicationScope.publishCmpResultState(ConsentState.ActionNotRequired)
                    // publishVendors runs synchronously before the coroutine launches, so
                    // analytics has the vendor list before the state publication starts.
                    ConsentManager.RESULT_TYPE_CONSENT_SAVED_ALL -> {
                        publishVendors()
                        applicationScope.publishCmpResultState(ConsentState.AcceptedConsents)
                    }

                    // A partial save maps to CheckConsents, while a full save above maps to
                    // AcceptedConsents.
                    ConsentManager.RESULT_TYPE_CONSENT_SAVED -> {
                        publishVendors()
                        applicationScope.publishCmpResultState(ConsentState.CheckConsents)
                    }

                    ConsentManager.RESULT_TYPE_CONSENT_OPEN_URL -> {
                        // If data or its extra_url extra is missing, error throws
                        // IllegalStateException inside the callback and no state is published.
                        val privacyPolicyUrl = data?.getStringExtra("extra_url")
                            ?: error("URL is null.")

                        applicationScope.publishCmpResultState(ConsentState.OpenUrl(privacyPolicyUrl))
                    }

                    ConsentManager.RESULT_TYPE_CONSENT_FAILED -> applicationScope.publishCmpResultState(ConsentState.ErrorCheckingConsents)
                    ConsentManager.RESULT_TYPE_WRONG_URL_PROVIDED -> applicationScope.publishCmpResultState(ConsentState.WrongUrlProvided)
                    ConsentManager.RESULT_TYPE_DIALOG_CANCELED -> {
                        applicationScope.publishCmpResultState(ConsentState.CanceledConsents)
                    }

                    else -> Timber.d("Result: $resultCode not handled.")
                }
            }
        }
    }

    override fun startCmpDialog(activity: AppCompatActivity) {
        consentManager.startCMPDialog(
            "interaction",
            null,
            activity,
            ConsentManager.Step.StepConfiguration,
            cmpResultListener,
        )
    }

    /**
     * Reads every vendor through the stored context rather than an activity, wraps each entry in
     * Vendor, and sends the whole list in one call.
     */
    override fun publishVendors() {
        analyticsWrapper.updateVendorConsents(consentManager.getAllVendors(context).map { Vendor(it) })
    }

    override fun startDialogIfNeeded(activity: AppCompatActivity) {
        consentManager.startDialogIfNeeded(
            "interaction",
            null,
            activity,
            cmpResultListener,
            false,
        )
    }

    /**
     * Each result launches its own coroutine, so the listener callback returns without waiting for
     * publishConsentState.
     */
    private fun CoroutineScope.publishCmpResultState(consentState: ConsentState) {
        launch {
            publishConsentState(consentState)
        }
    }
}
