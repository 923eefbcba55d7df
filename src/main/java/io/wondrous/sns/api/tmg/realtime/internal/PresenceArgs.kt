/*
 * Gson payload holding a list of service names under the key "services".
 */
package io.wondrous.sns.api.tmg.realtime.internal

import com.google.gson.annotations.SerializedName

data class PresenceArgs(
    @SerializedName("services")
    private val services: List<String>
)
