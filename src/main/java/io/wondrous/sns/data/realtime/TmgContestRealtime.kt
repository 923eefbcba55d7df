package io.wondrous.sns.data.realtime

import fe.j_2
import io.reactivex.i_2
import io.wondrous.sns.api.tmg.realtime.RealtimeApi
import io.wondrous.sns.data.messages.TmgUserContestChangedMessage

class TmgContestRealtime(
        private val realtimeApi: RealtimeApi,
        private val gson: j_2
) : ContestRealtime {

    override fun observeUserContests(userId: String): i_2<TmgUserContestChangedMessage> {
        // For userId "42" this is "/general/user/42".
        val channel = "/general/user/$userId"
        // Events are converted with gson. The predicate rejects messages typed UNKNOWN before they
        // are narrowed to the contest message class.
        return realtimeApi.events(channel)
                .B { event -> event.toRealtimeMessage(gson) }
                .o { message -> message.getType() != MessageType.UNKNOWN }
                .F(TmgUserContestChangedMessage::class.java)
    }
}
