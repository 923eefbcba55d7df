package com.selvetor.verification.permission

import androidx.fragment.app.Fragment

/**
 * Decides whether verification may proceed for the given fragment.
 */
interface VerificationPermission {

    fun isPermitted(fragment: Fragment): Boolean
}
