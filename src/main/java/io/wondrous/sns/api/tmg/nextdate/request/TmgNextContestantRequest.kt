/*
 * Gson payload carrying one required free-form "reason" string.
 */
package io.wondrous.sns.api.tmg.nextdate.request

import com.google.gson.annotations.SerializedName

data class TmgNextContestantRequest(
    @SerializedName("reason") private val reason: String,
)
