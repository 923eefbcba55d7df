/*
 * Gson maps the JSON field sessionToken onto this immutable private property.
 */
package io.wondrous.sns.api.tmg.verification.response

import com.google.gson.annotations.SerializedName

data class TmgSessionTokenResponse(
    @SerializedName("sessionToken") private val sessionToken: String
)
