/*
 * Extends the gift-order mapping for battle votes: 409 becomes TmgBattleRoundExpiredException, and
 * every other status goes through GiftOrderErrorConverter's mapping unchanged.
 */
package io.wondrous.sns.api.tmg.exception.giftorders.battles

import com.google.gson.Gson
import io.wondrous.sns.api.tmg.exception.giftorders.GiftOrderErrorConverter

class BattleVoteErrorConverter(gson: Gson) : GiftOrderErrorConverter(gson) {

    override fun mapException(code: Int, bodyAsString: String?): Exception? =
            when (code) {
                409 -> TmgBattleRoundExpiredException()
                else -> null
            } ?: super.mapException(code, bodyAsString)
}
