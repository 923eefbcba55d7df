/*
 * Runs an ID and liveness verification flow for one host fragment through the injected navigator
 * and view model. init must come first: it stores the fragment, its activity, the listener and the
 * view lifecycle owner, and subscribes to the view model's LiveData. Config launches the scanner,
 * valid scan responses trigger token validation, errors go to handleError and the complete signal
 * reaches the listener. launchTermsActivity records the chosen flow type, and
 * launchLivenessVerification fetches a session token and starts verification with it. The flow
 * type survives activity recreation through the SavedStateRegistry, and reset stops the navigator
 * and drops the references.
 */
package io.wondrous.sns.verification

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.meetme.util.android.SimpleDialogFragment
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.meetme.utils.rxjava.toResultSingle
import com.selvetor.verification.appinfo.VerificationAppInfo
import com.selvetor.verification.exception.VerificationException
import com.selvetor.verification.model.VerificationFlowType
import com.selvetor.verification.navigation.FaceMapListener
import com.selvetor.verification.navigation.VerificationNavigator
import com.selvetor.verification.response.VerificationResponse
import de.renmezo.calrivex.R
import io.wondrous.sns.data.rx.Result
import io.wondrous.sns.verification.terms.VerificationTermsActivity

class VerificationManager(

    private val navigator: VerificationNavigator,

    private val viewModel: VerificationViewModel,

    private val appInfo: VerificationAppInfo,

    ) : FaceMapListener {

    /**
     * These four references are set by init and nulled by reset; while they are null, the launch
     * methods and dialogs do nothing or throw.
     */
    private var fragment: Fragment? = null
    private var activity: FragmentActivity? = null
    private var listener: VerificationListener? = null
    /**
     * Chosen by launchTermsActivity or restored from saved state; reset does not clear it, and it
     * may still be null when verification starts.
     */
    private var flowType: VerificationFlowType? = null
    private var lifecycleOwner: LifecycleOwner? = null

    /**
     * Tells the navigator about the failure, then shows a dialog in the fragment's child
     * FragmentManager, or else in the activity's. If neither is available, no dialog is shown.
     */
    private fun showErrorDialog(error: Throwable) {
        navigator.onFailure(error)
        val fragmentManager =
            fragment?.childFragmentManager ?: activity?.supportFragmentManager
        fragmentManager?.let {
            val dialogBuilder = SimpleDialogFragment.Builder().apply {
                // The builder's own button config, changed in place by the branches below.
                val buttonConfig = params

                // The three reasons with a specific message get a single OK button and no retry;
                // every other reason, and any non-VerificationException, gets the generic message
                // with try-again and cancel.
                if (error is VerificationException) {
                    when (error.reason) {
                        VerificationException.Reason.DUPLICATES_FAILURE -> {
                            setMessage(R.string.sns_verification_failed_duplicates)
                            buttonConfig.negativeButton = (R.string.sns_btn_ok)
                        }
                        VerificationException.Reason.ENROLLED_MATCH_FAILURE -> {
                            setMessage(R.string.sns_verification_failed_match)
                            buttonConfig.negativeButton = (R.string.sns_btn_ok)
                        }
                        VerificationException.Reason.ID_SCAN_REVIEW_REQUIRED -> {
                            setMessage(R.string.sns_verification_failed_id_review)
                            buttonConfig.negativeButton = (R.string.sns_btn_ok)
                        }
                        else -> {
                            setMessage(R.string.sns_verification_failed)
                            buttonConfig.positiveButton = (R.string.sns_try_again)
                            buttonConfig.negativeButton = (R.string.sns_cancel)
                        }
                    }
                } else {
                    setMessage(R.string.sns_verification_failed)
                    buttonConfig.positiveButton = (R.string.sns_try_again)
                    buttonConfig.negativeButton = (R.string.sns_cancel)
                }
            }
            // Any exception from showing the dialog is swallowed; it is only logged when
            // appInfo.isDebugging is set.
            try {
                dialogBuilder.show(
                    R.id.sns_verification_failed_try_again,
                    it,
                    TAG_ERROR_DIALOG
                )
            } catch (e: Exception) {
                if (appInfo.isDebugging) {
                    Log.e(TAG, "Could NOT show SimpleDialogFragment.", e)
                }
            }
        }
    }

    /**
     * Needs the fragment to be attached and to have a view, because requireActivity and
     * viewLifecycleOwner throw IllegalStateException otherwise. All observers are bound to the
     * view lifecycle, so they stop when the view is destroyed. Calling init again adds a further
     * set of observers.
     */
    fun init(fragment: Fragment, listener: VerificationListener) {
        this.fragment = fragment
        val activity = fragment.requireActivity()
        val viewLifecycleOwner = fragment.viewLifecycleOwner
        this.activity = activity
        this.listener = listener
        this.lifecycleOwner = viewLifecycleOwner
        // Registers this manager to receive the navigator's FaceMapListener callbacks.
        navigator.setFaceMapListener(this)

        // Each non-null config emission hands its fields to the navigator and then launches the
        // scanner again.
        LiveDataUtils.observeNonNull(viewModel.config, viewLifecycleOwner) { data ->
            navigator.showMessage(data.getIconUrl())
            navigator.handleSessionToken(data.getLearnMoreUrl())
            navigator.handleResult(data.getLabel())
            navigator.launchScanner(activity)
        }

        viewModel.responseLiveData.observe(viewLifecycleOwner) { response ->
            if (appInfo.isDebugging) {
                Log.v(TAG, "ID verification complete. response = $response")
            }

            // validate the scan results
            val scanResultValid = navigator.isScanResultValid(response.scanResult)
            // An invalid scan result is dropped silently: no token validation and no error is
            // raised here.
            if (scanResultValid) {
                // Only validate the token if the scan result is valid.
                viewModel.validateLivenessToken(response.token)
            }
        }

        // Every error from the view model goes through handleError, which can either retry the
        // scanner or show the dialog.
        viewModel.errorLiveData.observe(viewLifecycleOwner) { error: Throwable -> handleError(error) }
        // Reads the field rather than the init parameter, so nothing is called once reset has
        // nulled it.
        LiveDataUtils.observeNonNull(viewModel.completeSignal, viewLifecycleOwner) { this.listener?.onVerificationComplete() }

        // Responses from responseSubject get the same scan check and token validation as
        // responseLiveData above.
        LiveDataUtils.observeNonNull(viewModel.responseSubject, viewLifecycleOwner) { response ->
            if (appInfo.isDebugging) {
                Log.v(TAG, "ID verification complete. response = $response")
            }

            // validate the scan results
            if (navigator.isScanResultValid(response.scanResult)) {
                // Only validate the token if the scan result is valid.
                viewModel.validateLivenessToken(response.token)
            }
        }

        // If the activity was recreated, restore the previously selected verification type.
        if (activity.savedStateRegistry.isRestored) {
            // consumeRestoredStateForKey hands back the bundle once and then removes it. The -1
            // default and the >= 0 filter skip a missing or unset value. For example, a stored 1
            // becomes VerificationFlowType.values()[1].
            activity.savedStateRegistry.consumeRestoredStateForKey(SAVED_STATE_PROVIDER_KEY)?.let { bundle ->
                bundle.getInt(SAVED_STATE_VERIFICATION_TYPE_KEY, -1).takeIf { it >= 0 }?.let { data ->
                    flowType = VerificationFlowType.values()[data]
                }
            }
        }

        // Replace any previously registered provider so the current flow type gets saved.
        activity.savedStateRegistry.run {
            // SavedStateRegistry throws IllegalArgumentException if a key is registered twice, so
            // any earlier provider is removed first; this lets init run again on the same
            // activity.
            unregisterSavedStateProvider(SAVED_STATE_PROVIDER_KEY)
            registerSavedStateProvider(SAVED_STATE_PROVIDER_KEY) {
                // Store an ordinal integer to represent the choice we made.
                Bundle().apply {
                    // -1 marks that no flow type was chosen, which is the value the restore step
                    // above filters out.
                    putInt(SAVED_STATE_VERIFICATION_TYPE_KEY, flowType?.ordinal ?: -1)
                }
            }
        }
    }

    /**
     * Fetches the session token and then starts the verification flow with it.
     */
    fun launchLivenessVerification() {
        // Throws IllegalArgumentException when init has not run or reset has cleared the owner.
        // The token is fetched on the io scheduler. A Success result has its data cast to String
        // and passed on with the current flowType, which may be null. Any other result goes to
        // handleError. If the activity is gone by then, a successful token is ignored.
        lifecycleOwner?.let { lifecycleOwner ->
            LiveDataUtils.observeSingleOnce(
                viewModel.repo.getVerificationToken().toResultSingle().subscribeOn(io.reactivex.schedulers.Schedulers.io()),
                lifecycleOwner
            ) { sessionToken ->
                when (sessionToken) {
                    is Result.Success<*> -> {
                        activity?.let {
                            navigator.startVerification(
                                it,
                                sessionToken.data as String,
                                flowType,
                                fragment
                            )
                        }
                    }
                    else -> handleError(sessionToken.error)
                }
            }

        } ?: run {
            throw IllegalArgumentException("LifecycleOwner not set")
        }
    }

    /**
     * Observers and flowType stay in place. After this, launchLivenessVerification throws, and
     * launchTermsActivity and error dialogs do nothing.
     */
    fun reset() {
        navigator.stop()
        fragment = null
        activity = null
        listener = null
        lifecycleOwner = null
    }

    /**
     * Logs only when appInfo.isDebugging is set. An automatic retry happens only for a retryable
     * SDK_INITIALIZATION_FAILED; every other case, retryable or not, shows the error dialog.
     */
    private fun handleError(error: Throwable) {
        if (appInfo.isDebugging) {
            Log.e(TAG, "Unable to verify facemap", error)
        }

        // Initialization failures that allow an automatic retry are retried instead of showing a dialog.
        if (error is VerificationException && error.canAutoRetry) {
            when (error.reason) {
                VerificationException.Reason.SDK_INITIALIZATION_FAILED -> {
                    // Relaunches the scanner on the UI thread; with no activity, the method
                    // returns without a retry or a dialog.
                    activity?.runOnUiThread { navigator.launchScanner(activity!!) } ?: return
                }
                else -> showErrorDialog(error)
            }
        } else {
            showErrorDialog(error)
        }
    }

    /**
     * Remembers the chosen verification flow type and opens the terms screen.
     */
    fun launchTermsActivity(type: VerificationFlowType) {
        // Stored before anything else, so the flow type is saved with the activity state and
        // passed to startVerification later, even when no activity is present.
        flowType = type
        activity?.let {
            val term = Intent(it, VerificationTermsActivity::class.java)
            // The terms result comes back with request code 111 to the fragment when one is set,
            // and otherwise to the activity.
            fragment?.run { startActivityForResult(term, 111) }
                ?: it.startActivityForResult(term, 111)
        }
    }

    companion object {
        /**
         * Log tag used by the debug-only log calls in this class.
         */
        private const val TAG = "TmgVerification"

        /**
         * Fragment tag under which the error dialog is shown.
         */
        private const val TAG_ERROR_DIALOG = "VerificationManagerErrorDialogTag"

        /**
         * Unique key to identify our provided data for the saved state.
         * In our current implementation this is only used to indicate
         * which verification type was selected.
         */
        private const val SAVED_STATE_PROVIDER_KEY = "VERIFICATION_SAVED_STATE_PROVIDER_KEY"

        /**
         * Key for the ordinal of the selected verification flow type.
         */
        private const val SAVED_STATE_VERIFICATION_TYPE_KEY = "VERIFICATION_TYPE_SAVED_STATE_KEY"
    }
}
