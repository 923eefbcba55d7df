/*
 * Holds a token, a scan result, and whether an ID scan is required.
 */
package com.selvetor.verification.response

data class VerificationResponse(
    val token: String,
    val scanResult: String,
    val idScanRequired: Boolean
)
