/*
 * Holds the app name, a string resource ID for the currency name, and a debugging flag that
 * defaults to false.
 */
package com.selvetor.verification.appinfo

import androidx.annotation.StringRes

data class VerificationAppInfo(
    val appName: String,
    @StringRes
    val currencyName: Int,
    val isDebugging: Boolean = false
)
