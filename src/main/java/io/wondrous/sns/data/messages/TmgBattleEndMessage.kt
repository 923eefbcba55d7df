/*
 * Battle end event read from JSON with Gson: the battle id plus a reason that may be null.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName

data class TmgBattleEndMessage(

        @SerializedName("battleId") val battleId: String,
        @SerializedName("reason") val reason: String? = null
) : TmgBattleMessage()
