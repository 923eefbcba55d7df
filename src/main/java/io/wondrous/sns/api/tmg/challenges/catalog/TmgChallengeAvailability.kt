/*
 * Maps the JSON endTime field onto endTimeMillis for a catalog challenge.
 */
package io.wondrous.sns.api.tmg.challenges.catalog

import com.google.gson.annotations.SerializedName

data class TmgChallengeAvailability(@SerializedName("endTime") val endTimeMillis: Long)
