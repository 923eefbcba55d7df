/*
 * Gson model whose property tmgUserId is serialized under the JSON key networkUserId.
 */
package io.wondrous.sns.api.tmg.user

import com.google.gson.annotations.SerializedName

data class TmgIdentifier(
    @SerializedName("networkUserId") private val tmgUserId: String
)
