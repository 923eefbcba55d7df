/*
 * Permits every fragment, so givePermission and verify report RESULT_OK at once.
 */
package com.selvetor.verification.permission

import androidx.fragment.app.Fragment

object VerificationDefaultPermission : VerificationPermission {

    override fun isPermitted(fragment: Fragment): Boolean {
        return true
    }
}
