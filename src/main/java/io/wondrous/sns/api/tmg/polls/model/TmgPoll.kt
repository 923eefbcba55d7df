/*
 * Gson model of a poll with its options and diamond cost per vote, where the vote limit, end and
 * canVote may be null.
 */
package io.wondrous.sns.api.tmg.polls.model

import com.google.gson.annotations.SerializedName

data class TmgPoll(
        @SerializedName("id") var id: String = "",
        @SerializedName("type") var type: String = "",
        @SerializedName("title") var title: String = "",
        @SerializedName("options") var options: List<TmgOption>,
        @SerializedName("diamondsPerVote") var diamondsPerVote: Int = 0,
        @SerializedName("userVoteLimit") var userVoteLimit: Int?,
        @SerializedName("pollEnd") var pollEnd: Long?,
        @SerializedName("canVote") var canVote: Boolean? = null
)
