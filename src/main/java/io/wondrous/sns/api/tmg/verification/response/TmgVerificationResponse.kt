/*
 * Gson fills these three private fields from the JSON keys token, scanResultBlob and
 * idScanRequired by reflection.
 */
package io.wondrous.sns.api.tmg.verification.response

import com.google.gson.annotations.SerializedName

data class TmgVerificationResponse(
    @SerializedName("token") private val token: String,
    @SerializedName("scanResultBlob") private val scanResultBlob: String,
    @SerializedName("idScanRequired") private val idScanRequired: Boolean
)
