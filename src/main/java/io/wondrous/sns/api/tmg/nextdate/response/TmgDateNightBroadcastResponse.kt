/*
 * Holds one flag with a default of false.
 */
package io.wondrous.sns.api.tmg.nextdate.response

import com.google.gson.annotations.SerializedName

/**
 * Since its only parameter has a default, Kotlin emits a no-arg constructor, so Gson uses it and a
 * missing key stays false.
 */
data class TmgDateNightBroadcastResponse(
    @SerializedName("isDateNightUnlocked") val isDateNightUnlocked: Boolean = false
)
