package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName

import nextdate.NextDateMessage

/**
 * Carries only a count, with no per-user data.
 */
data class TmgNextDateQueueUpdatedMessage(
    @SerializedName("queueCount") val queueCount: Int,
) : NextDateMessage()
