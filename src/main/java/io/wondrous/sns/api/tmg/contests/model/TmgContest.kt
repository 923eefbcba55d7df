/*
 * A contest model mapped from JSON by field name, with style read from the styling member. The
 * defaults fill in networks, start position, details and state when an instance is built in code.
 * The empty companion object lets extension functions be called on TmgContest itself.
 */
package io.wondrous.sns.api.tmg.contests.model

import com.google.gson.annotations.SerializedName

data class TmgContest(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("networks") val networks: List<String> = emptyList(),
    @SerializedName("startDateMs") val startDateMs: Long,
    @SerializedName("endDateMs") val endDateMs: Long,
    @SerializedName("streamMinStartPosition") val streamMinStartPosition: Int = 999,
    @SerializedName("styling") val style: TmgContestStyling,
    @SerializedName("details") val details: TmgContestDetails = TmgContestDetails(),
    @SerializedName("state") val state: String? = null
) {
    companion object
}
