/*
 * Never permits any fragment, so the inherited givePermission and verify always take the terms
 * path.
 */
package com.selvetor.verification.permission

import androidx.fragment.app.Fragment

class LiveVerificationPermission : VerificationPermission {

    override fun isPermitted(fragment: Fragment): Boolean {
        return false
    }
}
