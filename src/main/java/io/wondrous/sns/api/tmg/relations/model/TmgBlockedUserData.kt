/*
 * One user entry in a relations list, read by Gson from networkUserId and blockedAt.
 */
package io.wondrous.sns.api.tmg.relations.model

import com.google.gson.annotations.SerializedName

data class TmgBlockedUserData(
        @SerializedName("networkUserId") val networkUserId: String,
        @SerializedName("blockedAt") val blockedAt: Long)
