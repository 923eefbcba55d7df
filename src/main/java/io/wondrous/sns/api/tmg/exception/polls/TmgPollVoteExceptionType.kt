/*
 * Wire value of the poll vote error type; the only case is the vote limit.
 */
package io.wondrous.sns.api.tmg.exception.polls

import com.google.gson.annotations.SerializedName

enum class TmgPollVoteExceptionType {
    @SerializedName("vote_limit_reached")
    VOTE_LIMIT_REACHED
}
