/*
 * Fetches a user's shoutout once as a Single and observes the shoutout count as a stream of Long.
 */
package io.wondrous.sns.data

import io.reactivex.Observable
import io.reactivex.Single
import io.wondrous.sns.data.model.Shoutout

interface ShoutoutsRepository {

    fun getShoutout(userId: String, limit: String): Single<Shoutout>

    fun getShoutoutCount(): Observable<Long>
}
