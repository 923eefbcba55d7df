/*
 * Push token registration payload; the token is active by default, and the app name defaults to
 * null.
 */
package io.wondrous.sns.api.tmg.notifications.request

import com.google.gson.annotations.SerializedName

data class TmgPushTokenRequest(
    @SerializedName("token") private val token: String,
    @SerializedName("active") private val isActive: Boolean = true,
    @SerializedName("app") private val appName: String? = null
)
