package de.renmezo.cmp.library.ui

import android.content.Intent

/**
 * Receives the consent dialog's result codes (ConsentManager.RESULT_TYPE_*), with the extras
 * (EXTRA_ERROR, EXTRA_STEP, EXTRA_URL) in data where a result carries one.
 */
interface OnCMPResultListener {
    fun onResult(resultCode: Int, data: Intent? = null)
}
