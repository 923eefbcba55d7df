/*
 * Declares the contract for a consent manager: showing the consent dialog inside an
 * AppCompatActivity with outcomes sent to an OnCMPResultListener, reading stored consents,
 * settings and controller ids, looking up vendors, and reading TCF data. The Step objects name
 * which dialog stage to open. The result codes and extra keys are the shared vocabulary between
 * the dialog and the listener that receives its outcome. ConsentLibrary hands out the
 * implementation.
 */
package de.renmezo.cmp.library

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import de.renmezo.cmp.library.model.CMPVendor
import de.renmezo.cmp.library.model.TCFModel
import de.renmezo.cmp.library.ui.OnCMPResultListener

import java.io.Serializable

interface ConsentManager {

    /**
     * Being Serializable lets a Step be put into an Intent or Bundle extra, such as one keyed by
     * EXTRA_STEP.
     */
    sealed class Step : Serializable {
        object StepNone : Step()
        object StepSplash : Step()
        object StepConfiguration : Step()
        object StepShowAuto : Step()
    }

    companion object {
        /**
         * Result codes run from 100 to 109, with one distinct value per outcome, so a receiver can
         * branch on the number alone.
         */
        const val RESULT_TYPE_USER_ACTION_REQUIRED = 100
        const val RESULT_TYPE_USER_ACTION_NOT_REQUIRED = 101
        const val RESULT_TYPE_CONSENT_SAVED_ALL = 102
        const val RESULT_TYPE_CONSENT_SAVED = 103
        const val RESULT_TYPE_CONSENT_OPEN_URL = 104
        const val RESULT_TYPE_CONSENT_FAILED = 105
        const val RESULT_TYPE_WRONG_URL_PROVIDED = 106
        const val RESULT_TYPE_DIALOG_CANCELED = 107
        const val RESULT_TYPE_CONSENT_STEP_SHOWN = 108
        const val RESULT_TYPE_INIT = 109

        /**
         * Keys under which an error, a Step or a URL can be attached to a result.
         */
        const val EXTRA_ERROR = "extra_error"
        const val EXTRA_STEP = "extra_step"
        const val EXTRA_URL = "extra_url"
    }

    // CMP interface
    fun startDialogIfNeeded(
        bundleCMPPage: String,
        controllerId: String?,
        activity: AppCompatActivity,
        onCmpResultListener: OnCMPResultListener,
        backdropHidden: Boolean = false,
        alwaysUpdateVendors: Boolean = false,
        withTimeout: Long = 0L
    )

    /**
     * Unlike startDialogIfNeeded, the caller names the Step to open. backdropHidden defaults to
     * false and withTimeout defaults to 0L.
     */
    fun startCMPDialog(
        bundleCMPPage: String,
        controllerId: String?,
        activity: AppCompatActivity,
        step: Step,
        onCmpResultListener: OnCMPResultListener,
        backdropHidden: Boolean = false,
        withTimeout: Long = 0L
    )

    /**
     * Same inputs as startCMPDialog except that there is no withTimeout parameter.
     */
    fun startCMPDialogFullscreen(
        bundleCMPPage: String,
        controllerId: String?,
        activity: AppCompatActivity,
        step: Step,
        onCmpResultListener: OnCMPResultListener,
        backdropHidden: Boolean = false
    )

    // User consent status
    fun getConsentStatus(context: Context, vendorId: String): Boolean
    fun getAllConsents(context: Context): Map<String, Boolean>

    fun getSettingsId(context: Context): String?
    fun getControllerId(context: Context): String?
    fun deleteControllerId(context: Context)

    // Vendors
    fun getAllVendors(context: Context): List<CMPVendor>
    fun deleteConsents(context: Context)
    fun getVendor(context: Context, id: String): CMPVendor?
    fun getVendorStatus(context: Context, id: String): Boolean

    // TCF
    fun getTCFModel(context: Context): TCFModel.InAppTCData?
}
