/*
 * Gson request body naming a feature, serialized under the key feature.
 */
package io.wondrous.sns.api.tmg.verification.request

import com.google.gson.annotations.SerializedName

data class VerificationConsentRequest(
    @SerializedName("feature") private val feature: String
)
