/*
 * Wraps a list of contests that Gson reads from the JSON items array.
 */
package io.wondrous.sns.api.tmg.contests.response

import io.wondrous.sns.api.tmg.contests.model.TmgContest
import com.google.gson.annotations.SerializedName

class TmgContestListResponse(
    @SerializedName("items") val items: List<TmgContest>
)
