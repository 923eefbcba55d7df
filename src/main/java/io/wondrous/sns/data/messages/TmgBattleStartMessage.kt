/*
 * Battle start event from JSON, carrying only the round end time.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName

data class TmgBattleStartMessage(

        @SerializedName("roundEndTime") val roundEndTime: Long,
) : TmgBattleMessage()
