/*
 * Shared base for the liveness flow screens hosted by LivenessFlowActivity. The base class runs
 * the injector on attach, which must set the verification manager, app info and view model. Back
 * presses are allowed only when the current flow type is dismissible. Activity results for request
 * codes 111, the try-again id and 113 relaunch verification or finish the flow. On completion, the
 * flow type from the fragment arguments is returned to the caller as the activity result.
 * formatInfoText builds the HTML info text for each flow type.
 */
package io.wondrous.sns.verification.liveness

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.Html
import android.text.Spanned
import com.selvetor.di.viewmodel.ViewModel
import com.selvetor.verification.appinfo.VerificationAppInfo
import com.selvetor.verification.model.VerificationFlowType
import io.wondrous.sns.util.OnBackPressedListener
import io.wondrous.sns.verification.VerificationListener
import io.wondrous.sns.verification.VerificationManager
import io.wondrous.sns.verification.common.VerificationBaseFragment
import de.renmezo.calrivex.R

abstract class AbsLivenessFlowFragment<T : AbsLivenessFlowFragment<T>>: VerificationBaseFragment<T>(), OnBackPressedListener, VerificationListener {

    lateinit var verification: VerificationManager

    lateinit var appInfo: VerificationAppInfo

    @ViewModel
    lateinit var viewModel: LivenessFlowViewModel

    final override fun handlesBackPress(): Boolean {
        // Null until the view model has emitted a flow type, so back stays blocked until then.
        val type = viewModel.flowTypeStream.value
        return type?.isDismissible ?: false
    }

    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // super runs first for every request code; the when below only adds behavior for the three
        // known codes.
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only RESULT_OK relaunches; a cancelled step leaves the screen as it is.
            111 -> if (resultCode == Activity.RESULT_OK) {
                verification.launchLivenessVerification()
            }

            R.id.sns_verification_failed_try_again -> if (resultCode == Activity.RESULT_OK) {
                verification.launchLivenessVerification()
            }

            // 113 is the terms agreement result, as in the badge dialog.
            113 -> if (resultCode == Activity.RESULT_OK) {
                onVerificationComplete()
            }
        }
    }

    final override fun onDestroy() {
        // Resets the manager before super, so its state never outlives this fragment.
        verification.reset()
        super.onDestroy()
    }

    final override fun onVerificationComplete() {
        val activity = requireActivity()
        val result = Intent()
        // Throws if arguments or "arg_flow_type" are missing, because the cast targets a non-null
        // type; LivenessFlowActivity always sets this argument.
        val flowType: VerificationFlowType = arguments?.getSerializable("arg_flow_type") as VerificationFlowType

        // Uses the same extra key the activity's own intent carries, so the caller reads the flow
        // type back the way it sent it.
        result.putExtra("LIVENESS_FLOW_TYPE", flowType)
        activity.setResult(Activity.RESULT_OK, result)
        activity.finish()
    }

    fun formatInfoText(infoTextData: InfoTextData): Spanned {
        // Used as an expression, so the when must cover every VerificationFlowType; adding an enum
        // value forces a new branch here.
        val infoText = when (infoTextData.flowType) {
            VerificationFlowType.FOR_BADGE ->
                getString(R.string.sns_liveness_flow_info_badge, infoTextData.rewardAmount, getString(appInfo.currencyName))
            VerificationFlowType.SMS_REPLACEMENT ->
                getString(R.string.sns_liveness_flow_info_sms_replacement, appInfo.appName)
            VerificationFlowType.BLOCKED_FOR_ACTION ->
                getString(R.string.sns_liveness_flow_info_blocked_for_action, appInfo.appName)
            VerificationFlowType.BLOCKED_FOR_ACTION_REGISTRATION ->
                getString(R.string.sns_liveness_flow_info_blocked_for_action_registration, appInfo.appName)
            VerificationFlowType.DATE_NIGHT ->
                getString(R.string.sns_liveness_flow_info_date_night)
            VerificationFlowType.LIVE -> getString(R.string.sns_liveness_flow_info_live)
        }

        // From API 24 (N), uses the flag overload with legacy mode; older devices need the
        // deprecated single-argument call.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(infoText, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(infoText)
        }
    }

    companion object
}
