package com.selvetor.verification.permission

import android.app.Activity
import androidx.fragment.app.Fragment
import com.selvetor.verification.model.VerificationFlowType
import io.wondrous.sns.verification.VerificationManager

/**
 * Decides whether verification may proceed for the given fragment.
 */
interface VerificationPermission {

    fun isPermitted(fragment: Fragment): Boolean

    /**
     * A permitted fragment gets RESULT_OK under [requestCode] at once; otherwise the flow starts
     * with the terms (112, which the badge screens turn into the terms screen for the badge).
     */
    @Suppress("DEPRECATION")
    fun givePermission(fragment: Fragment, requestCode: Int) {
        if (isPermitted(fragment)) {
            fragment.onActivityResult(requestCode, Activity.RESULT_OK, null)
        } else {
            fragment.onActivityResult(112, Activity.RESULT_OK, null)
        }
    }

    /**
     * A permitted fragment completes at once (113); otherwise [manager] opens the terms for [type].
     */
    @Suppress("DEPRECATION")
    fun verify(fragment: Fragment, manager: VerificationManager, type: VerificationFlowType) {
        if (isPermitted(fragment)) {
            fragment.onActivityResult(113, Activity.RESULT_OK, null)
        } else {
            manager.launchTermsActivity(type)
        }
    }
}
