/*
 * Push-received request body that combines the push type, a status flag and the nested
 * notification settings snapshot.
 */
package io.wondrous.sns.api.tmg.notifications.request

import com.google.gson.annotations.SerializedName

data class TmgPushReceivedEventBody(
    @SerializedName("type") private val pushType: String,
    @SerializedName("status") private val status: Boolean,
    @SerializedName("received") private val received: TmgPushReceivedEvent
) : TmgPushEventBody()
