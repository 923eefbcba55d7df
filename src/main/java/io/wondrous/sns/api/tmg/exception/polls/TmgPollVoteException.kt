/*
 * Error payload for poll votes, with its kind read from the JSON type field.
 */
package io.wondrous.sns.api.tmg.exception.polls

import com.google.gson.annotations.SerializedName

class TmgPollVoteException(
    @SerializedName("type") val type: TmgPollVoteExceptionType
) : Exception()
