/*
 * Push-open request body that serializes only the push type, under "type".
 */
package io.wondrous.sns.api.tmg.notifications.request

import com.google.gson.annotations.SerializedName

data class TmgPushOpenEventBody(
    @SerializedName("type") private val pushType: String
) : TmgPushEventBody()
