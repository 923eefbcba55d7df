package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName

import nextdate.NextDateMessage

/**
 * A participantId of null is allowed. Both ratings are plain floats and are not range-checked
 * here.
 */
data class TmgNextDateLoveMeterUpdatedMessage(
    @SerializedName("participantId") val participantId: String?,
    @SerializedName("loveOmeterRating") val loveOmeterRating: Float,
    @SerializedName("oneVoteInPercents") val oneVoteInPercents: Float,
) : NextDateMessage()
