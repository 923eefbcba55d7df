/*
 * Exposes the FCM registration token as an Observable of SnsPushToken, converting the Play
 * services token task to RxJava and dropping consecutive repeated values.
 */
package io.wondrous.sns.push.fcm

import com.google.firebase.messaging.FirebaseMessaging
import com.meetme.utils.rxjava.successData
import com.meetme.utils.rxjava.toResults
import io.reactivex.Observable
import io.reactivex.Single
import io.wondrous.sns.push.token.SnsPushToken
import io.wondrous.sns.push.token.SnsPushTokenSource

internal class FirebaseTokenSource(fcm: FirebaseMessaging = FirebaseMessaging.getInstance()) :
        SnsPushTokenSource {

    override fun observeTokens(): Observable<SnsPushToken> = tokens

    /**
     * Deferring means fcm.token is requested on each subscription, not when the object is built,
     * and the stream is not shared between subscribers.
     */
    private val tokens = Single.defer {
        fcm.token.toSingle()
    }
            .toObservable()
            // Only the log tag is computed for the error
            .doOnError { javaClass.simpleName.take(23) }
            .map { token -> SnsPushToken(token) }
            .toResults()
            .successData()
            .distinctUntilChanged()
}
