/*
 * Gson model whose only field is serialized under the JSON key providerId.
 */
package io.wondrous.sns.api.tmg.user

import com.google.gson.annotations.SerializedName

data class ProviderIdentifier(
    @SerializedName("providerId") private val providerId: String
)
