/*
 * Defines a source of contest-change messages streamed for one user id.
 */
package io.wondrous.sns.data.realtime

import io.reactivex.Flowable
import io.wondrous.sns.data.messages.TmgUserContestChangedMessage

interface ContestRealtime {
    fun observeUserContests(userId: String): Flowable<TmgUserContestChangedMessage>
}
