package io.wondrous.sns.data.messages

import io.wondrous.sns.api.tmg.nextdate.response.TmgSkipLine

import com.google.gson.annotations.SerializedName

import nextdate.NextDateMessage

/**
 * A skipLine of null is allowed. numberInQueue has no default.
 */
data class TmgNextDateQueueUpdatePersonalMessage(
    @SerializedName("numberInQueue") val numberInQueue: Int,
    @SerializedName("skipLine") val skipLine: TmgSkipLine?,
) : NextDateMessage()
