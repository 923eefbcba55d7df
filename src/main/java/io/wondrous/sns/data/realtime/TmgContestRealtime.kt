/*
 * Turns raw realtime events on a user's general channel into contest-change messages. Each event
 * is converted with Gson, unknown types are dropped, and only TmgUserContestChangedMessage
 * instances pass through.
 */
package io.wondrous.sns.data.realtime

import com.google.gson.Gson
import io.reactivex.Flowable
import io.wondrous.sns.api.tmg.realtime.RealtimeApi
import io.wondrous.sns.data.messages.TmgUserContestChangedMessage

class TmgContestRealtime(
        private val realtimeApi: RealtimeApi,
        private val gson: Gson
) : ContestRealtime {

    override fun observeUserContests(userId: String): Flowable<TmgUserContestChangedMessage> {
        // For userId "42", the channel is "/general/user/42".
        val channel = "/general/user/$userId"
        return realtimeApi.events(channel)
                .map { event -> event.toRealtimeMessage(gson) }
                .filter { message -> message.type != MessageType.UNKNOWN }
                .ofType(TmgUserContestChangedMessage::class.java)
    }
}
