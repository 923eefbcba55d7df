/*
 * Wraps the user's contest entries, each with its standing, read by Gson from the JSON items
 * array.
 */
package io.wondrous.sns.api.tmg.contests.response

import io.wondrous.sns.api.tmg.contests.model.TmgUserContest
import com.google.gson.annotations.SerializedName

class TmgUserContestResponse(
    @SerializedName("items") val items: List<TmgUserContest>
)
